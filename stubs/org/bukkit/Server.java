/*
 * Stand-in of the game server: one world named "world", the Battery stand-in, and the plug-in that
 * plugin.yml names, loaded as a server does. Each line of standard input is one action (see the
 * README), followed by one tick of the clock; end of input or "stop" disables the plug-ins.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.meldavan.Battery.Battery;
import org.meldavan.Battery.BatteryObject;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private final World world = new World("world", this);
	private final Battery battery = new Battery();
	private final File pluginsFolder;
	private final PrintStream out;

	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
	}
	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	/**
	 * Always this one world; Bukkit's server gives every loaded world.
	 */
	public List<World> getWorlds() { return List.of(world); }
	public void print(String line) { out.println(line); }

	public static void main(String[] args) throws Exception {
		new Server(new File("plugins"), System.out).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	public void run(BufferedReader in) throws Exception {
		start();
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			if (line.isBlank()) continue;
			try {
				line(line);
			} catch (RuntimeException e) {
				print("error on '" + line + "': " + e);
			}
		}
		stop();
	}

	public void start() throws Exception {
		load("Battery", battery);
		// plugin.yml's top keys read as "key: value" lines
		Properties yml = new Properties();
		yml.load(Server.class.getResourceAsStream("/plugin.yml"));
		load(yml.getProperty("name"), (JavaPlugin) Class.forName(yml.getProperty("main")).getDeclaredConstructor().newInstance());
	}
	private void load(String name, JavaPlugin plugin) {
		plugin.init(this, name, new File(pluginsFolder, name));
		pluginManager.addPlugin(name, plugin);
		plugins.add(plugin);
		// Each plug-in is enabled right after it is added, before the next one loads; Bukkit loads
		// every plug-in first and enables them afterwards.
		plugin.onEnable();
	}
	public void stop() {
		// Plug-ins are disabled in load order, so Battery goes first; Bukkit's plug-in manager
		// disables them in reverse order.
		for (JavaPlugin plugin : plugins) plugin.onDisable();
	}

	// One action, then one tick
	public void line(String line) {
		String[] a = line.trim().split("\\s+");
		switch (a[0]) {
		case "player":
			Location loc = new Location(world, i(a, 2), i(a, 3), i(a, 4));
			HashSet<String> permissions = new HashSet<>(Arrays.asList(a).subList(5, a.length));
			if (players.containsKey(a[1])) {
				players.get(a[1]).moveTo(loc, permissions);
			} else {
				players.put(a[1], new Player(a[1], loc, permissions));
				world.getPlayers().add(players.get(a[1]));
			}
			break;
		case "set":
			world.set(i(a, 1), i(a, 2), i(a, 3), i(a, 4), a.length > 5 ? i(a, 5) : 0);
			break;
		case "place":
			world.set(i(a, 2), i(a, 3), i(a, 4), i(a, 5), 0);
			pluginManager.callEvent(new BlockPlaceEvent(block(a, 2), player(a[1])));
			break;
		case "break":
			BlockBreakEvent breakEvent = new BlockBreakEvent(block(a, 2), player(a[1]));
			pluginManager.callEvent(breakEvent);
			if (!breakEvent.isCancelled()) world.set(i(a, 2), i(a, 3), i(a, 4), 0, 0);
			break;
		case "strike":
			world.strikeLightning(block(a, 1).getLocation());
			break;
		case "explode":
			EntityExplodeEvent explodeEvent = new EntityExplodeEvent(block(a, 1).getLocation());
			pluginManager.callEvent(explodeEvent);
			int r = i(a, 4);
			for (int x = -r; x <= r && !explodeEvent.isCancelled(); x++)
				for (int y = -r; y <= r; y++)
					for (int z = -r; z <= r; z++)
						if (x * x + y * y + z * z <= r * r) world.set(i(a, 1) + x, i(a, 2) + y, i(a, 3) + z, 0, 0);
			break;
		case "redstone":
			Block wire = block(a, 1);
			BlockRedstoneEvent redstoneEvent = new BlockRedstoneEvent(wire, i(a, 4));
			pluginManager.callEvent(redstoneEvent);
			world.set(i(a, 1), i(a, 2), i(a, 3), wire.getTypeId(), redstoneEvent.getNewCurrent());
			print("redstone at " + a[1] + " " + a[2] + " " + a[3] + ": current " + redstoneEvent.getNewCurrent());
			break;
		case "battery":
			battery.getSave(world).getBatteries().add(new BatteryObject(block(a, 1), BlockFace.valueOf(a[4])));
			break;
		case "wait":
			for (int t = 0; t < i(a, 1); t++) scheduler.tick();
			break;
		case "look":
			Block b = block(a, 1);
			String look = a[1] + " " + a[2] + " " + a[3] + ": type " + b.getTypeId() + " data " + b.getData() + (b.isBlockPowered() ? " powered" : "");
			for (BatteryObject sign : battery.getSave(world).getBatteries())
				if (sign.getSignBlock().equals(b)) look += " battery " + sign.getLevel();
			print(look);
			break;
		default:
			print("unknown action: " + line);
		}
		scheduler.tick();
	}
	private static int i(String[] a, int k) { return Integer.parseInt(a[k]); }
	private Block block(String[] a, int k) { return world.getBlockAt(i(a, k), i(a, k + 1), i(a, k + 2)); }
	private Player player(String name) {
		if (!players.containsKey(name)) throw new IllegalArgumentException("no player " + name);
		return players.get(name);
	}
}
