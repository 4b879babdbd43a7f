/* Stand-in of the Battery plug-in: a battery sign, the face on which its battery block lies, and its level. */
package org.meldavan.Battery;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BatteryObject {
	private final Block sign;
	private final BlockFace direction;
	private int level;

	public BatteryObject(Block sign, BlockFace direction) {
		this.sign = sign;
		this.direction = direction;
	}
	public Block getSignBlock() { return sign; }
	public BlockFace getDirection() { return direction; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
}
