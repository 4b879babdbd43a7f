/*
 * Keeps the world's tower list in step with blocks that players place and break. Placing a block
 * of the configured type either lengthens a tower stored for the same X/Z column or registers a
 * new tower when the column is tall and high enough. When a tower is lengthened, any other tower
 * that now leads into it is absorbed. Breaking a block inside a stored tower's span removes that
 * tower and adds back whatever upper and lower parts ThunderTowerUtil still finds. Every change is
 * followed by save.saveTowers(), a chat message to the player and, if logging is on, a logger
 * line.
 */
package org.meldavan.ThunderTower.Listeners;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.meldavan.ThunderTower.ThunderTower;
import org.meldavan.ThunderTower.ThunderTowerObject;
import org.meldavan.ThunderTower.ThunderTowerSave;
import org.meldavan.ThunderTower.ThunderTowerUtil;

public class ThunderTowerBlockListener implements Listener {
	/**
	 * Runs at MONITOR with ignoreCancelled, so it only sees placements that other listeners have
	 * allowed, and it never changes the event itself.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBlockPlace(BlockPlaceEvent event) {
		final ThunderTowerSave save = ThunderTower.getInstance().getSave(
				event.getPlayer().getWorld());
		if (!save.getProperties().isActive()) {
			return;
		}
		if (!ThunderTower.getInstance().askPermissions(event.getPlayer(),
				"thundertower.create")) {
			return;
		}
		final Block block = event.getBlock();

		// Only blocks whose type ID equals the configured tower type can build or extend a tower.
		if (block.getTypeId() != save.getProperties().getTypeID()) {
			return;
		} else {
			int typeID = save.getProperties().getTypeID();
			for (final ThunderTowerObject tower : save.getTowers()) {
				// Towers are matched by column alone; the height of the placed block does not
				// matter here.
				if (block.getX() == tower.getX() && block.getZ() == tower.getZ()) {
					final Block highestBlock = ThunderTowerUtil.getHighest(
							block, typeID);
					int taille = ThunderTowerUtil.getTaille(highestBlock, typeID);
					// The tower is only updated when the recomputed column is longer than the
					// stored length; otherwise the search goes on, and the block may still be
					// tested as a new tower further down.
					if (taille > tower.getLength()) {
						tower.setY(highestBlock.getY());
						tower.setLength(taille);

						// A tower whose top now lies on this tower has been merged into it
						ThunderTowerObject fusion = null;
						for (final ThunderTowerObject fused : save.getTowers()) {
							if (fused != tower) {
								final Block fusedHigh = ThunderTowerUtil
										.getHighest(fused.getLocation().getBlock(),
												save.getProperties()
														.getTypeID());
								if (fusedHigh.getLocation().equals(
										tower.getLocation())) {
									fusion = fused;
									break;
								}
							}
						}
						if (fusion != null) {
							// Removal happens after the inner loop has ended, and the return below
							// leaves the outer loop, so neither for-each continues over the
							// changed list.
							save.getTowers().remove(fusion);
						}
						save.saveTowers();

						event.getPlayer().sendMessage(
								save.getProperties().getColor()
										+ "You've modified a ThunderTower.");
						if (save.getProperties().isLog()) {
							ThunderTower.getInstance()
									.getLogger()
									.info("A Tower has been increased by "
											+ event.getPlayer().getName()
											+ " at " + tower.getX() + ","
											+ tower.getY() + ","
											+ tower.getZ());
						}
						return;
					}
				}
			}
			// Reached when no tower in this column grew; the column is measured from its highest
			// block of the tower type.
			Block highestBlock = ThunderTowerUtil.getHighest(block, typeID);
			int taille = ThunderTowerUtil.getTaille(highestBlock, typeID);

			// A new tower needs at least getHauteur() blocks and a top at Y of at least 64 +
			// getHauteurFromWater(); with 5 and 10, for example, the column needs five or more
			// blocks ending at Y 74 or higher.
			if (taille >= save.getProperties().getHauteur()
					&& highestBlock.getY() >= 64
							+ save.getProperties().getHauteurFromWater()) {
				// The tower is anchored at the column's top block, not at the placed block.
				final ThunderTowerObject newTower = new ThunderTowerObject(event.getBlock().getWorld(),highestBlock.getX(),
						highestBlock.getY(), highestBlock.getZ(), taille);

				save.getTowers().add(newTower);
				save.saveTowers();
				event.getPlayer().sendMessage(
						save.getProperties().getColor()
								+ "You've created a ThunderTower.");
				if (save.getProperties().isLog()) {
					ThunderTower.getInstance()
							.getLogger()
							.info("A Tower has been constructed by "
									+ event.getPlayer().getName() + " at "
									+ newTower.getX() + "," + newTower.getY()
									+ "," + newTower.getZ());
				}
				return;
			}
		}
	}

	/**
	 * Runs at HIGHEST rather than MONITOR because it may cancel the break when the player lacks
	 * thundertower.destroy.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent event) {
		ThunderTowerSave save = ThunderTower.getInstance().getSave(event.getPlayer().getWorld());
		if (!save.getProperties().isActive()) {
			return;
		}
		final Block block = event.getBlock();

		if (block.getTypeId() != save.getProperties().getTypeID()) {
			return;
		} else {
			for (final ThunderTowerObject tower : save.getTowers()) {
				if (block.getX() == tower.getX()
						&& block.getZ() == tower.getZ()) {
					// The stored span is inclusive from Y - length up to Y; with Y 80 and length
					// 5, blocks at Y 75 through 80 count as part of the tower.
					if (block.getY() <= tower.getY()
							&& block.getY() >= tower.getY() - tower.getLength()) {
						if (!ThunderTower
								.getInstance()
								.askPermissions(event.getPlayer(),
										"thundertower.destroy")) {
							event.setCancelled(true);
							event.getPlayer().sendMessage(ChatColor.RED+"You've not the right to destroy this ThunderTower.");
							return;
						}
						// Both remaining pieces are computed from the broken block before the old
						// tower is dropped; either may be null, and the four branches below cover
						// each combination.
						final ThunderTowerObject upper = ThunderTowerUtil
								.checkUpTower(save.getProperties(), block);
						final ThunderTowerObject donw = ThunderTowerUtil
								.checkDonwTower(save.getProperties(),
										block);
						// Every branch below ends with return, which keeps the for-each from
						// continuing over the list that was just modified.
						save.getTowers().remove(tower);
						if (upper != null && donw != null) {

							save.getTowers().add(upper);
							save.getTowers().add(donw);

							save.saveTowers();
							event.getPlayer()
									.sendMessage(
											save.getProperties().getColor()
													+ "You've split a ThunderTower.");
							if (save.getProperties().isLog()) {
								ThunderTower
										.getInstance()
										.getLogger()
										.info("A Tower has been split by "
												+ event.getPlayer().getName()
												+ " at " + block.getX() + ","
												+ block.getY() + ","
												+ block.getZ());
							}
							return;
						} else if (upper != null) {
							save.getTowers().add(upper);
							save.saveTowers();
							event.getPlayer()
									.sendMessage(
											save.getProperties().getColor()
													+ "You've reduced a ThunderTower.");
							if (save.getProperties().isLog()) {
								ThunderTower
										.getInstance()
										.getLogger()
										.info("A Tower has been reduced by "
												+ event.getPlayer().getName()
												+ " at " + upper.getX() + ","
												+ upper.getY() + ","
												+ upper.getZ());
							}
							return;
						} else if (donw != null) {
							save.getTowers().add(donw);
							save.saveTowers();
							event.getPlayer()
									.sendMessage(
											save.getProperties().getColor()
													+ "You've reduced a ThunderTower.");
							if (save.getProperties().isLog()) {
								ThunderTower
										.getInstance()
										.getLogger()
										.info("A Tower has been reduced by "
												+ event.getPlayer().getName()
												+ " at " + donw.getX() + ","
												+ donw.getY() + ","
												+ donw.getZ());
							}
							return;
						} else {
							save.saveTowers();
							event.getPlayer().sendMessage(
									save.getProperties().getColor()
											+ "You've destroyed a ThunderTower.");
							if (save.getProperties().isLog()) {
								ThunderTower
										.getInstance()
										.getLogger()
										.info("A Tower has been destroyed by "
												+ event.getPlayer().getName()
												+ " at " + tower.getX() + ","
												+ tower.getY() + ","
												+ tower.getZ());
							}

							return;
						}
					}
				}
			}
		}
	}
}
