/*
 * Column rules: a tower is an unbroken vertical run of blocks of the configured type. A part left
 * by a break or an explosion is kept as a tower only when it qualifies as a new tower does: at
 * least getHauteur() blocks, its top at Y 64 + getHauteurFromWater() or higher.
 */
package org.meldavan.ThunderTower;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class ThunderTowerUtil {
	// The highest block of the type in the unbroken column going up from block
	public static Block getHighest(Block block, int typeID) {
		while (block.getRelative(BlockFace.UP).getTypeId() == typeID)
			block = block.getRelative(BlockFace.UP);
		return (block);
	}

	// The lowest block of the type in the unbroken column going down from block
	public static Block getLowestBlock(Block block, int typeID) {
		while (block.getRelative(BlockFace.DOWN).getTypeId() == typeID)
			block = block.getRelative(BlockFace.DOWN);
		return (block);
	}

	// How many blocks of the type stand unbroken from block downwards, itself included
	public static int getTaille(Block block, int typeID) {
		int taille = 0;
		while (block.getTypeId() == typeID) {
			taille++;
			block = block.getRelative(BlockFace.DOWN);
		}
		return (taille);
	}

	// The part above broken, which may still stand, so the part ends just above it
	public static ThunderTowerObject checkUpTower(ThunderTowerSettings properties, Block broken) {
		Block up = broken.getRelative(BlockFace.UP);
		if (up.getTypeId() != properties.getTypeID())
			return (null);
		Block highest = getHighest(up, properties.getTypeID());
		return (qualify(properties, highest, highest.getY() - broken.getY()));
	}

	// The part below broken, its top the block under it
	public static ThunderTowerObject checkDonwTower(ThunderTowerSettings properties, Block broken) {
		Block top = broken.getRelative(BlockFace.DOWN);
		return (qualify(properties, top, getTaille(top, properties.getTypeID())));
	}

	private static ThunderTowerObject qualify(ThunderTowerSettings properties, Block top, int taille) {
		if (taille > 0 && taille >= properties.getHauteur() && top.getY() >= 64 + properties.getHauteurFromWater())
			return (new ThunderTowerObject(top.getWorld(), top.getX(), top.getY(), top.getZ(), taille));
		return (null);
	}
}
