/*
 * Keeps a list of blocks that are forced to stay powered. power accepts only a block with type id
 * 55: it adds the block to the list and sets its data. The redstone listener then raises any
 * update on a listed block to current 15, until unPower or stop clears the block's data and
 * removes it. setup must run first so the listener receives events, and timed power schedules its
 * own unPower.
 */
package org.meldavan.ThunderTower.RedstoneManager;

import java.util.ArrayList;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * This class handles power output from Blocks through use of redstone
 * It works by seeing when redstone updates, and if the Block is being powered, this class
 * forces the current to full power
 */
public class RedstoneManager implements Listener{
	private JavaPlugin plugin;
	
	/**
	 * Blocks currently forced on; membership here is what the event handler and isPowering check.
	 */
	private ArrayList<Block> blocks = new ArrayList<Block>();
	
	/**
	 * This creates a new RedstoneManager
	 * @param instance Self-explanatory
	 */
	public RedstoneManager(JavaPlugin instance) {
		this.plugin = instance;
	}
	
	/**
	 * This must be called to create the EventListener
	 */
	public void setup() {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * This gives power to a Block for a defined time
	 * @param block Self-explanatory
	 * @param seconds Self-explanatory
	 * @return True on success
	 */
	public boolean power(final Block block, int seconds) {
		if (power(block)) {
			// The delay is counted in server ticks, so 3 seconds gives a delay of 60.
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				@Override
				public void run() {
					unPower(block);
				}
			}, seconds * 20L);
			return true;
		}
		return false;
	}
	
	/**
	 * This causes a Block to power permanently
	 * @param block Self-explanatory
	 * @return True on success
	 */
	public boolean power(Block block) {
		// Any other type id returns false without touching the list, so the timed overload
		// schedules nothing.
		if (block.getTypeId() == 55) {
			if (!blocks.contains(block)) {
				blocks.add(block);
			}
			block.setData((byte) 15);
			
			return true;
		}
		return false;
	}
	
	/**
	 * This stops giving power to a Block
	 * @param block Self-explanatory
	 */
	public void unPower(Block block) {
		for (int i = 0; i < blocks.size(); i++) {
			if (blocks.get(i).equals(block)) {
				unPower(block, i);
				break;
			}
		}
	}
	
	/**
	 * This stops giving power to a Block. Only call if you know what you are doing
	 * @param block Self-explanatory
	 * @param place What place in its ArrayList
	 */
	public void unPower(Block block, int place) {
		block.setData((byte) 0);
		
		// Removes by index, so place must be the block's current position in the list.
		blocks.remove(place);
	}
	
	/**
	 * This stops all power sending 
	 */
	public void stop() {
		// Walk backwards so removing an entry doesn't skip the next one
		for (int i = blocks.size() - 1; i >= 0; i--) {
			unPower(blocks.get(i), i);
		}
	}
	
	/**
	 * This lets you see if a Block is powering
	 * @param block Self-explanatory
	 * @return True if powering
	 */
	public boolean isPowering(Block block) {
		return blocks.contains(block);
	}
	
	// Keeps powered Blocks at full current whenever redstone updates them
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		for (int i = 0; i < blocks.size(); i++) {
			if (event.getBlock().equals(blocks.get(i))) {
				// At HIGHEST priority this runs after lower-priority listeners, so any current
				// they set is replaced by 15.
				event.setNewCurrent(15);
				break;
			}
		}
	}
	
}
