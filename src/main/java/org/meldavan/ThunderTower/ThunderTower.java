/*
 * The plug-in's main class. onEnable sets the instance, starts the RedstoneManager, registers the
 * listeners and makes each world's save; onDisable stops the RedstoneManager and saves every
 * world's towers.
 */
package org.meldavan.ThunderTower;

import java.util.HashMap;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.meldavan.Battery.Battery;
import org.meldavan.ThunderTower.Listeners.ThunderTowerBlockListener;
import org.meldavan.ThunderTower.Listeners.ThunderTowerEntityListener;
import org.meldavan.ThunderTower.Listeners.ThunderTowerWeatherListener;
import org.meldavan.ThunderTower.RedstoneManager.RedstoneManager;

public class ThunderTower extends JavaPlugin {
	private static ThunderTower instance;
	private RedstoneManager redstoneManager;
	private HashMap<World, ThunderTowerSave> saves = new HashMap<World, ThunderTowerSave>();

	public static ThunderTower getInstance() {
		return (instance);
	}

	@Override
	public void onEnable() {
		// Set first: the weather listener reads it in its constructor
		instance = this;
		this.redstoneManager = new RedstoneManager(this);
		this.redstoneManager.setup();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new ThunderTowerBlockListener(), this);
		pm.registerEvents(new ThunderTowerEntityListener(), this);
		pm.registerEvents(new ThunderTowerWeatherListener(), this);
		for (World world : getServer().getWorlds())
			getSave(world);
	}

	@Override
	public void onDisable() {
		this.redstoneManager.stop();
		for (ThunderTowerSave save : this.saves.values())
			save.saveTowers();
	}

	// One save a world, made the first time the world is asked for
	public ThunderTowerSave getSave(World world) {
		if (!this.saves.containsKey(world))
			this.saves.put(world, new ThunderTowerSave(this, world));
		return (this.saves.get(world));
	}

	public boolean askPermissions(Player player, String permission) {
		return (player.hasPermission(permission));
	}

	public RedstoneManager getRedstoneManager() {
		return (this.redstoneManager);
	}

	public boolean isUsingBattery() {
		return (getBattery() != null);
	}

	public Battery getBattery() {
		return ((Battery) getServer().getPluginManager().getPlugin("Battery"));
	}
}
