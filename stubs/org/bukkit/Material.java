/* Stand-in of the Bukkit API: the block materials that the settings and the stand-in server name. */
package org.bukkit;

public enum Material {
	AIR(0), GLASS(20), WOOL(35), IRON_BLOCK(42), REDSTONE_WIRE(55);

	private final int id;

	Material(int id) { this.id = id; }
	// null for a type id with no material here, as for an unknown id in Bukkit
	public static Material getMaterial(int id) {
		for (Material m : values())
			if (m.id == id) return m;
		return null;
	}
}
