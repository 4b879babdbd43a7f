/* Stand-in of the Bukkit API: a bolt of lightning. */
package org.bukkit.entity;

import org.bukkit.Location;

public class LightningStrike extends Entity {
	public LightningStrike(Location location) { super(location); }
}
