/* Stand-in of the Battery plug-in: keeps per world a list of battery signs. */
package org.meldavan.Battery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class Battery extends JavaPlugin {
	private final Map<World, Save> saves = new HashMap<>();

	public Save getSave(World world) { return saves.computeIfAbsent(world, w -> new Save()); }

	public static class Save {
		private final List<BatteryObject> batteries = new ArrayList<>();

		public List<BatteryObject> getBatteries() { return batteries; }
	}
}
