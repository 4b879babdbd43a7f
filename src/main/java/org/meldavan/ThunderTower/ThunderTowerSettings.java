/*
 * A world's settings, read from <world>.properties in the plug-in's data folder. A missing file is
 * written with the default values first; a key missing from the file keeps its default.
 */
package org.meldavan.ThunderTower;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import org.bukkit.ChatColor;
import org.bukkit.Material;

public class ThunderTowerSettings {
	/**
	 * Key and value pairs laid flat: each even index is a key and the next one is its value, so
	 * the length must stay even; at i = 2 the constructor sets typeID to 42.
	 */
	private static final String[] DEFAULTS = {
		"active", "true",
		"typeID", "42",
		"color", "YELLOW",
		"log", "true",
		"hauteur", "5",
		"hauteurFromWater", "10",
		"distanceMax", "10",
		"percentage", "30",
		"redstoneActivation", "false",
		"strikeStrength", "1",
		"redstoneDuration", "3",
		"batteryCharge", "25",
		"damageAmount", "4",
		"damageRadius", "3",
		"damageMessage", "You've been struck by the ThunderTower's lightning.",
		"nonConductiveMaterials", "WOOL,GLASS"
	};
	private Properties properties = new Properties();

	public ThunderTowerSettings(File file) {
		// Defaults go in first, so load only writes over the keys that the file holds.
		for (int i = 0; i < DEFAULTS.length; i += 2)
			this.properties.setProperty(DEFAULTS[i], DEFAULTS[i + 1]);
		try {
			if (file.exists()) {
				try (FileReader in = new FileReader(file)) {
					this.properties.load(in);
				}
			} else {
				// Only a missing file is written; an existing one is never rewritten, so keys it
				// lacks are not added to it.
				try (FileWriter out = new FileWriter(file)) {
					this.properties.store(out, "ThunderTower settings");
				}
			}
		} catch (IOException e) {
			// On failure the settings keep the defaults plus any pairs already read;
			// ThunderTower.getInstance() must already be set for this log line.
			ThunderTower.getInstance().getLogger().severe("Can't use " + file + ": " + e);
		}
	}

	private String get(String key) {
		return (this.properties.getProperty(key).trim());
	}

	private int getInt(String key) {
		// Values are parsed on each call, so a value that is not a number throws
		// NumberFormatException where it is read, not at load.
		return (Integer.parseInt(get(key)));
	}

	public boolean isActive() {
		// Anything but true, in any letter case, reads as false.
		return (Boolean.parseBoolean(get("active")));
	}

	public int getTypeID() {
		return (getInt("typeID"));
	}

	public ChatColor getColor() {
		// A name that is not a ChatColor constant, including one not in upper case, throws
		// IllegalArgumentException.
		return (ChatColor.valueOf(get("color")));
	}

	public boolean isLog() {
		return (Boolean.parseBoolean(get("log")));
	}

	public int getHauteur() {
		return (getInt("hauteur"));
	}

	public int getHauteurFromWater() {
		return (getInt("hauteurFromWater"));
	}

	public int getDistanceMax() {
		return (getInt("distanceMax"));
	}

	public int getPercentage() {
		return (getInt("percentage"));
	}

	public boolean isRedstoneActivation() {
		return (Boolean.parseBoolean(get("redstoneActivation")));
	}

	public int getStrikeStrength() {
		return (getInt("strikeStrength"));
	}

	public int getRedstoneDuration() {
		return (getInt("redstoneDuration"));
	}

	public int getBatteryCharge() {
		return (getInt("batteryCharge"));
	}

	public int getDamageAmount() {
		return (getInt("damageAmount"));
	}

	public int getDamageRadius() {
		return (getInt("damageRadius"));
	}

	public String getDamageMessage() {
		return (get("damageMessage"));
	}

	// A material with no name (an unknown type id) conducts
	public boolean isNonConductiveMaterial(Material material) {
		// The list is split on commas with no trim, so "WOOL, GLASS" would hold " GLASS", which
		// matches no material name.
		return (material != null && Arrays.asList(get("nonConductiveMaterials").split(",")).contains(material.name()));
	}
}
