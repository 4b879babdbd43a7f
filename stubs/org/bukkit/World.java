/* Stand-in of the Bukkit API: a world kept in memory, each block's type id and data (air, 0, when unset). */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.event.weather.LightningStrikeEvent;

public class World {
	private final String name;
	private final Server server;
	private final Map<List<Integer>, int[]> blocks = new HashMap<>();
	private final List<Player> players = new ArrayList<>();

	public World(String name, Server server) {
		this.name = name;
		this.server = server;
	}
	public String getName() { return name; }
	public Server getServer() { return server; }
	public List<Player> getPlayers() { return players; }
	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
	public Block getBlockAt(Location loc) { return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()); }

	// {type id, data} of a block
	public int[] get(int x, int y, int z) { return blocks.getOrDefault(List.of(x, y, z), new int[2]); }
	// Data is kept to four bits, as in the game
	public void set(int x, int y, int z, int type, int data) { blocks.put(List.of(x, y, z), new int[] {type, data & 15}); }

	public LightningStrike strikeLightning(Location loc) {
		LightningStrike lightning = new LightningStrike(new Location(this, loc.getX(), loc.getY(), loc.getZ()));
		LightningStrikeEvent event = new LightningStrikeEvent(this, lightning);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			Location l = lightning.getLocation();
			server.print("lightning at " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
		}
		return lightning;
	}
}
