/* Stand-in of the Bukkit API: an explosion; its blocks become air once it has run. */
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.event.Event;

public class EntityExplodeEvent extends Event {
	private final Location location;

	public EntityExplodeEvent(Location location) { this.location = location; }
	public Location getLocation() { return location; }
}
