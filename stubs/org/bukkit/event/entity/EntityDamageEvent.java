/* Stand-in of the Bukkit API: an entity is about to be hurt. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
	public enum DamageCause { LIGHTNING }

	public EntityDamageEvent(Entity entity, DamageCause cause, int damage) {
	}
}
