/* Stand-in of the Bukkit API: a redstone update; the block takes the new current once it has run. */
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockRedstoneEvent extends BlockEvent {
	private int newCurrent;

	public BlockRedstoneEvent(Block block, int newCurrent) {
		super(block, null);
		this.newCurrent = newCurrent;
	}
	public int getNewCurrent() { return newCurrent; }
	public void setNewCurrent(int newCurrent) { this.newCurrent = newCurrent; }
}
