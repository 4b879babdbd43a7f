/*
 * Models a tower as a vertical column of blocks, stored as its top block position and a length.
 * The tower counts as safe only when every block in that column has non-conductive horizontal
 * neighbours, judged by the settings of the block's world. Equality compares block coordinates
 * only.
 */
package org.meldavan.ThunderTower;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class ThunderTowerObject {
	private Location	loc;
	private int			length;

	public ThunderTowerObject(World world, int x, int y, int z, int length) {
		this.loc = new Location(world, x, y, z);
		this.length = length;
	}

	// Checks every block of the tower, going down from its top over its length
	public boolean isTowerSafe() {
		for (int i = 0; i < this.length; i++) {
			// Block i sits i below the stored top, so length 3 at y=64 checks y=64, 63 and 62; a
			// length of zero or less returns true.
			if (!isBlockSafe(this.loc.getWorld().getBlockAt(this.loc.getBlockX(), this.loc.getBlockY()-i, this.loc.getBlockZ())))
				return (false);
		}
		return (true);
	}
	// A block is safe when all four horizontal neighbours are non-conductive
	private boolean isBlockSafe(Block block) {
		// The settings are fetched again for each block checked.
		ThunderTowerSettings properties = ThunderTower.getInstance().getSave(block.getWorld()).getProperties();
		BlockFace[] faces = {
			BlockFace.NORTH,
			BlockFace.SOUTH,
			BlockFace.WEST,
			BlockFace.EAST
		};
		for (int i = 0; i < faces.length; i++) {
			// The first conductive neighbour fails this block, and with it the whole tower.
			if (!properties.isNonConductiveMaterial(block.getRelative(faces[i]).getType()))
				return (false);
		}
		return (true);
	}

	public Location getLocation() {
		return (this.loc);
	}

	public int getX() {
		return (this.loc.getBlockX());
	}

	public int getY() {
		return (this.loc.getBlockY());
	}

	public int getZ() {
		return (this.loc.getBlockZ());
	}

	public int getLength() {
		return (this.length);
	}
	public void setY(int y) {
		this.loc.setY(y);
	}
	public void setLength(int l) {
		this.length = l;
	}
	public void setLocation(Location loc) {
		this.loc = loc;
	}
	/**
	 * Ignores world and length, so towers at the same coordinates in different worlds compare
	 * equal.
	 */
	public boolean equals(ThunderTowerObject tower) {
		if (this.getX() == tower.getX() &&
			this.getZ() == tower.getZ() &&
			this.getY() == tower.getY())
			return (true);
		else
			return (false);
	}
}
