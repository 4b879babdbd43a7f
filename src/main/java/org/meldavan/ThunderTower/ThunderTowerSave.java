/*
 * A world's settings and towers. The towers are kept in <world>.towers in the plug-in's data
 * folder, one tower a line as x,y,z,length; they are read when the save is made and written again
 * by saveTowers.
 */
package org.meldavan.ThunderTower;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import org.bukkit.World;

public class ThunderTowerSave {
	private World world;
	private ThunderTowerSettings properties;
	private ArrayList<ThunderTowerObject> towers = new ArrayList<ThunderTowerObject>();
	private File file;

	public ThunderTowerSave(ThunderTower plugin, World world) {
		this.world = world;
		plugin.getDataFolder().mkdirs();
		this.properties = new ThunderTowerSettings(new File(plugin.getDataFolder(), world.getName() + ".properties"));
		this.file = new File(plugin.getDataFolder(), world.getName() + ".towers");
		try {
			if (this.file.exists()) {
				for (String line : Files.readAllLines(this.file.toPath())) {
					String[] t = line.split(",");
					this.towers.add(new ThunderTowerObject(world, Integer.parseInt(t[0]), Integer.parseInt(t[1]),
							Integer.parseInt(t[2]), Integer.parseInt(t[3])));
				}
			}
		} catch (IOException e) {
			plugin.getLogger().severe("Can't read " + this.file + ": " + e);
		}
	}

	public void saveTowers() {
		try (PrintWriter out = new PrintWriter(this.file)) {
			for (ThunderTowerObject tower : this.towers)
				out.println(tower.getX() + "," + tower.getY() + "," + tower.getZ() + "," + tower.getLength());
		} catch (IOException e) {
			ThunderTower.getInstance().getLogger().severe("Can't write " + this.file + ": " + e);
		}
	}

	public World getWorld() {
		return (this.world);
	}

	public ThunderTowerSettings getProperties() {
		return (this.properties);
	}

	public ArrayList<ThunderTowerObject> getTowers() {
		return (this.towers);
	}
}
