/* Stand-in of the Bukkit API: a player breaks a block; the block still stands while it runs. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent extends BlockEvent {
	public BlockBreakEvent(Block block, Player player) { super(block, player); }
}
