/*
 * Redirects natural lightning to nearby towers and applies the effects. For each strike, the
 * nearest tower within getDistanceMax() is tried with a random roll. If the roll fails, the search
 * repeats for towers strictly closer to the strike, until one succeeds or none is left. For a
 * tower that succeeds, the original strike is cancelled and getStrikeStrength() bolts hit the
 * tower's top. Redstone wire under the column is then powered, or a battery there is charged, and
 * finally players beside the tower may be damaged.
 */
package org.meldavan.ThunderTower.Listeners;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.weather.LightningStrikeEvent;
import org.meldavan.Battery.BatteryObject;
import org.meldavan.ThunderTower.ThunderTower;
import org.meldavan.ThunderTower.ThunderTowerObject;
import org.meldavan.ThunderTower.ThunderTowerSave;
import org.meldavan.ThunderTower.ThunderTowerSettings;
import org.meldavan.ThunderTower.ThunderTowerUtil;

public class ThunderTowerWeatherListener implements Listener{
	private ThunderTower plugin;
	
	// Set while the plugin strikes its own lightning, so those strikes are not redirected again
	private boolean thunderCaused = false;
	
	public ThunderTowerWeatherListener(){
		plugin = ThunderTower.getInstance();
	}
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onLightningStrike(LightningStrikeEvent event){
		ThunderTowerSave save = plugin.getSave(event.getWorld());
		if(!save.getProperties().isActive()){
			return;
		}
		if(thunderCaused){
			return;
		}
		Block block = event.getLightning().getLocation().getBlock();
		ThunderTowerObject tower = getNearestTower(event.getLightning().getLocation(),save.getProperties().getDistanceMax());
		Location loc = event.getLightning().getLocation();
		while(tower != null){
			// chance lies in [1, 101), so a percentage of 30 passes only when Math.random() is
			// below 0.29.
			double chance = (100*Math.random())+1;
			if(chance <= save.getProperties().getPercentage()){
				
				if(save.getProperties().isRedstoneActivation()){
					Block possibleActivationBlock = ThunderTowerUtil.getLowestBlock(tower.getLocation().getWorld().getBlockAt(tower.getLocation()), save.getProperties().getTypeID());
					if(!possibleActivationBlock.isBlockPowered()){
						// An unpowered tower doesn't count: move on to nearer towers
						tower = getNearestTower(loc, distance(loc,tower.getLocation())-1);
						continue;
					}
				}
				loc.setX(tower.getX());
				loc.setY(tower.getY());
				loc.setZ(tower.getZ());
				event.setCancelled(true);
				// The flag is cleared right after the loop; if it stayed set, every later strike
				// would be ignored by this handler.
				thunderCaused = true;
				for(int i=0; i<save.getProperties().getStrikeStrength();i++){
					event.getWorld().strikeLightning(loc);
				}
				thunderCaused = false;
				// The block under the lowest tower block decides whether redstone wire is powered
				// or a battery is charged.
				block = ThunderTowerUtil.getLowestBlock(loc.getBlock(), save.getProperties().getTypeID());
				block = block.getRelative(BlockFace.DOWN);
				// 55 is redstone wire
				if(block.getTypeId() == 55){
					plugin.getRedstoneManager().power(block, save.getProperties().getRedstoneDuration());
				}else if(plugin.isUsingBattery()){
					for(BatteryObject sign : plugin.getBattery().getSave(event.getWorld()).getBatteries()){
						Block battery = sign.getSignBlock().getRelative(sign.getDirection());
						if(battery.getLocation().equals(block.getLocation())){
							// Charge is capped at 100: a level of 90 plus a charge of 25 gives
							// 100.
							sign.setLevel(Math.min(100, sign.getLevel()+save.getProperties().getBatteryCharge()));
							break;
						}
					}
				}
				strikePlayers(event.getWorld(), tower);
				return;
			}else{
				// Only towers at the failed tower's distance minus one or closer are accepted, so
				// after a failure at distance 10 the next candidate must be at 9 or less; the loop
				// ends when getNearestTower returns null.
				tower = getNearestTower(loc, distance(loc,tower.getLocation())-1);
			}
		}
		return;
	}
	/**
	 * Horizontal distance over X and Z only, truncated to an int: (0,0) to (3,4) gives 5, and
	 * (0,0) to (1,1) gives 1.
	 */
	private int distance(int x1, int z1, int x2, int z2){
		return (int) Math.sqrt(Math.pow(x1-x2, 2)+Math.pow(z1-z2, 2));
	}
	private int distance(Location loc1, Location loc2){
		return distance(loc1.getBlockX(), loc1.getBlockZ(), loc2.getBlockX(), loc2.getBlockZ());
	}
	private void strikePlayers(World world,ThunderTowerObject tower){
		ThunderTowerSettings properties = plugin.getSave(world).getProperties();
		Block towerBlock = world.getBlockAt(tower.getLocation());
		if(tower.isTowerSafe()){
			return;
		}
		for(Player player : world.getPlayers()){
			// A player is hit only when the damage is positive, the player stands within the
			// radius horizontally, and the player's Y lies strictly between Y - length and the
			// tower's top Y.
			if(properties.getDamageAmount() > 0 && distance(towerBlock.getLocation(), player.getLocation()) <= properties.getDamageRadius() &&
					player.getLocation().getY() < tower.getY() &&
					player.getLocation().getY() > tower.getY()-tower.getLength()){
				// The damage event is fired first so that other plugins can cancel it; the damage
				// and message are applied only if it is not cancelled.
				EntityDamageEvent event = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.LIGHTNING, properties.getDamageAmount());
				plugin.getServer().getPluginManager().callEvent(event);
				if(!event.isCancelled()){
					player.damage(properties.getDamageAmount());
					player.sendMessage(properties.getColor() + properties.getDamageMessage());
				}
			}
		}
		return;
	}
	private ThunderTowerObject getNearestTower(Location loc, int distanceMax){
		ThunderTowerSave save = plugin.getSave(loc.getWorld());
		ThunderTowerObject nearestTower = null;
		// 10^9 is the starting best distance; if no tower lies within distanceMax, it stays
		// above distanceMax and null is returned.
		int nearestDistance = (int) (Math.pow(10, 9));
		int distance;
		for(ThunderTowerObject t : save.getTowers()){
			distance = distance(loc, t.getLocation());
			if( distance <= distanceMax &&
				distance < nearestDistance)
			{
				nearestTower = t;
				nearestDistance = distance;
			}
		}
		if(nearestDistance <= distanceMax){
			return nearestTower;
		}
		return null;
	}
}
