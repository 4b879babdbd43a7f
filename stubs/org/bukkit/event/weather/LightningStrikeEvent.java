/* Stand-in of the Bukkit API: lightning is about to land. */
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.entity.LightningStrike;
import org.bukkit.event.Event;

public class LightningStrikeEvent extends Event {
	private final World world;
	private final LightningStrike lightning;

	public LightningStrikeEvent(World world, LightningStrike lightning) {
		this.world = world;
		this.lightning = lightning;
	}
	public World getWorld() { return world; }
	public LightningStrike getLightning() { return lightning; }
}
