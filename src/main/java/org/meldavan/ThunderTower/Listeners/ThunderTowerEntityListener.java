/*
 * Finds towers damaged by explosions and rebuilds the tower list afterwards. The event handler
 * only checks that the world's settings are active, then schedules checkAfterExplosion one tick
 * later with that world's save. That method scans every stored tower downward from its top and
 * replaces each damaged tower with the upper and lower parts that ThunderTowerUtil still finds. It
 * logs each outcome when logging is enabled and saves the list once at the end.
 */
package org.meldavan.ThunderTower.Listeners;

import java.util.ArrayList;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.meldavan.ThunderTower.ThunderTower;
import org.meldavan.ThunderTower.ThunderTowerObject;
import org.meldavan.ThunderTower.ThunderTowerSave;
import org.meldavan.ThunderTower.ThunderTowerUtil;

public class ThunderTowerEntityListener implements Listener {
    @EventHandler (priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event){
    	final ThunderTowerSave save = ThunderTower.getInstance().getSave(event.getLocation().getWorld());
    	if(!save.getProperties().isActive()){
    		return;
    	}
    	// Check one tick later, once the explosion has removed the blocks
        ThunderTower.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(ThunderTower.getInstance(),
				new Runnable() {
					@Override
					public void run() {
						checkAfterExplosion(save);
					}
				}, 1);
    }
    /**
     * Changes are collected in toRemove and toAdd and applied only after the scan, so the list
     * being iterated is never modified during it.
     */
    private void checkAfterExplosion(ThunderTowerSave save){
    	ArrayList<ThunderTowerObject> toRemove = new ArrayList<ThunderTowerObject>(); 
    	ArrayList<ThunderTowerObject> toAdd = new ArrayList<ThunderTowerObject>(); 
    	ThunderTowerObject upTower = null; 
    	ThunderTowerObject downTower = null;
    	for(ThunderTowerObject tower : save.getTowers()){
    		Block brokenBlock = tower.getLocation().getBlock();
    		boolean broken = false;
    		// Walks down from the top for length blocks; brokenBlock ends on the first block that
    		// is no longer the tower type, so only the highest gap in each tower is handled.
    		for(int i=0;i<tower.getLength();i++){
    			if(brokenBlock.getTypeId() != save.getProperties().getTypeID()){
    				broken = true;
    				break;
    			}
    			brokenBlock = brokenBlock.getRelative(BlockFace.DOWN);
    		}
    		if(broken){
    			upTower = ThunderTowerUtil.checkUpTower(save.getProperties(), brokenBlock);
    			downTower = null;
    			boolean stillTowerUnder = false;
    			// Number of blocks from the gap down to the old bottom: with Y 80, length 6 and a
    			// gap at 77, it is 6 - 3 = 3, so Y 77, 76 and 75 are checked.
    			int tailleToCheck = tower.getLength() - (tower.getY() - brokenBlock.getY());
    			for(int i=0;i<tailleToCheck;i++){
    				if(brokenBlock.getTypeId() == save.getProperties().getTypeID()){
    					stillTowerUnder = true;
    					break;
    				}
    				brokenBlock = brokenBlock.getRelative(BlockFace.DOWN);
    			}
    			// The search stops on the first surviving block below the gap, so stepping up one
    			// hands checkDonwTower the non-tower block directly above it.
    			brokenBlock = brokenBlock.getRelative(BlockFace.UP);
    			if(stillTowerUnder){
    				downTower = ThunderTowerUtil.checkDonwTower(save.getProperties(), brokenBlock);
    			}
    			// The damaged tower is always dropped; only the parts found above and below it are
    			// added back.
    			toRemove.add(tower);
    			if(upTower != null && downTower != null){
    				if(save.getProperties().isLog()){
    					ThunderTower.getInstance().getLogger().info("A Tower has been split by an explosion in "+save.getWorld().getName()+" at x="+tower.getX()+",z="+tower.getZ());
    				}
    				toAdd.add(upTower);
    				toAdd.add(downTower);
    				
    			}else if(upTower != null){
    				if(save.getProperties().isLog()){
    					ThunderTower.getInstance().getLogger().info("A Tower has been reduced by an explosion in "+save.getWorld().getName()+" at x="+tower.getX()+",z="+tower.getZ());
    				}
    				toAdd.add(upTower);
    			}else if(downTower != null){
    				if(save.getProperties().isLog()){
    					ThunderTower.getInstance().getLogger().info("A Tower has been reduced by an explosion in "+save.getWorld().getName()+" at x="+tower.getX()+",z="+tower.getZ());
    				}
    				toAdd.add(downTower);
    			}else{
    				if(save.getProperties().isLog()){
    					ThunderTower.getInstance().getLogger().info("A Tower has been destroyed by an explosion in "+save.getWorld().getName()+" at x="+tower.getX()+",z="+tower.getZ());
    				}
    			}
    		}
    	}
    	for(int i =0;i<toRemove.size();i++){
    		save.getTowers().remove(toRemove.get(i));
    	}
    	for(int i =0;i<toAdd.size();i++){
    		save.getTowers().add(toAdd.get(i));
    	}
    	save.saveTowers();
    }
}
