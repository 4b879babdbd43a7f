/* Stand-in of the Bukkit API: a player, holding exactly the permissions it is given; chat and hurt go to the server's output. */
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;

public class Player extends Entity {
	private final String name;
	private Set<String> permissions;

	public Player(String name, Location location, Set<String> permissions) {
		super(location);
		this.name = name;
		this.permissions = permissions;
	}
	public String getName() { return name; }
	public boolean hasPermission(String permission) { return permissions.contains(permission); }
	public void sendMessage(String message) { getWorld().getServer().print("[" + name + "] " + message); }
	public void damage(int amount) { getWorld().getServer().print(name + " hurt by " + amount); }

	// The stand-in server's `player` line
	public void moveTo(Location location, Set<String> permissions) {
		this.location = location;
		this.permissions = permissions;
	}
}
