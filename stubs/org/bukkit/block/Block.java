/* Stand-in of the Bukkit API: a block is its world and coordinates; what it holds is read from the world. */
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}
	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public int getTypeId() { return world.get(x, y, z)[0]; }
	public byte getData() { return (byte) world.get(x, y, z)[1]; }
	public Material getType() { return Material.getMaterial(getTypeId()); }
	public void setData(byte data) { world.set(x, y, z, getTypeId(), data); }
	public Block getRelative(BlockFace face) { return world.getBlockAt(x + face.x, y + face.y, z + face.z); }

	// Powered when a face-adjacent block is redstone wire carrying current
	public boolean isBlockPowered() {
		for (BlockFace face : BlockFace.values()) {
			Block b = getRelative(face);
			if (b.getTypeId() == 55 && b.getData() > 0) return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Block)) return false;
		Block b = (Block) o;
		return world == b.world && x == b.x && y == b.y && z == b.z;
	}
	@Override
	public int hashCode() { return Objects.hash(x, y, z); }
}
