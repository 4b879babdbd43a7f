/*
 * Drives ThunderTower through the Server class with text action lines, then checks what it prints,
 * the towers and settings files and block states. Each test calls start, which gives a fresh
 * temporary plug-ins folder and a server that enables Battery and then ThunderTower. run clears
 * the captured output first, so each result holds only its own lines. ThunderTower.getInstance is
 * static, so it points at the plug-in of the latest start.
 */
package org.meldavan.ThunderTower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.meldavan.ThunderTower.RedstoneManager.RedstoneManager;

// Each job through the stand-in server, as its input lines drive it
public class ThunderTowerTest {
	/**
	 * A player line: name, x y z, then every permission bob holds; sending it again replaces his
	 * place and his permissions.
	 */
	private static final String BOB = "player bob 2 60 0 thundertower.create thundertower.destroy";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File root;
	private Server server;
	private ByteArrayOutputStream out;

	// Starts the server on a new folder, with these lines as the world's settings file when there are any
	private void start(String... settings) throws Exception {
		// A new folder on each call, so a second start in one test sees none of the first one's
		// settings or towers.
		root = folder.newFolder();
		new File(root, "ThunderTower").mkdirs();
		if (settings.length > 0)
			Files.write(new File(root, "ThunderTower/world.properties").toPath(), Arrays.asList(settings));
		restart();
	}

	private void restart() throws Exception {
		out = new ByteArrayOutputStream();
		server = new Server(root, new PrintStream(out, true, "UTF-8"));
		server.start();
	}

	// What the server prints for these lines
	private String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines)
			server.line(line);
		return out.toString("UTF-8");
	}

	// bob places a column of iron blocks
	private String column(int x, int z, int y1, int y2) throws Exception {
		String printed = "";
		for (int y = y1; y <= y2; y++)
			printed += run("place bob " + x + " " + y + " " + z + " 42");
		return printed;
	}

	private String towers() throws Exception {
		return new String(Files.readAllBytes(new File(root, "ThunderTower/world.towers").toPath()));
	}

	private World world() {
		return server.getWorlds().get(0);
	}

	@Test
	public void startWritesSettingsAndStopUnpowers() throws Exception {
		start();
		assertTrue(new String(Files.readAllBytes(new File(root, "ThunderTower/world.properties").toPath())).contains("hauteur=5"));
		run(BOB, "set 0 60 0 55");
		assertTrue(column(0, 0, 70, 74).contains("[bob] \u00a7eYou've created a ThunderTower."));
		assertTrue(ThunderTower.getInstance().getRedstoneManager().power(world().getBlockAt(0, 60, 0)));
		server.stop();
		assertEquals(0, world().getBlockAt(0, 60, 0).getData());
	}

	@Test
	public void inactiveWorldIsLeftAlone() throws Exception {
		start("active=false");
		run(BOB);
		assertEquals("", column(0, 0, 70, 74));
		assertEquals("lightning at 1 70 0\n", run("strike 1 70 0"));
	}

	@Test
	public void buildOnlyQualifyingColumns() throws Exception {
		start();
		run(BOB);
		// Default rules are length 5 or more, with the top at 64 + 10 = 74 or higher: 70..74
		// qualifies, 71..74 is too short at 4, and 69..73 tops out at 73; the column at x 9 is
		// refused once bob stands at y 72.
		assertTrue(column(0, 0, 70, 74).contains("[INFO] [ThunderTower] A Tower has been constructed by bob at 0,74,0"));
		assertEquals("", column(3, 0, 71, 74));
		assertEquals("", column(6, 0, 69, 73));
		run("player bob 2 72 0");
		assertEquals("", column(9, 0, 70, 74));
		assertEquals("0,74,0,5\n", towers());
	}

	@Test
	public void growAndMergeInBothOrders() throws Exception {
		start();
		run(BOB);
		column(0, 0, 70, 74);
		assertTrue(column(0, 0, 75, 75).contains("You've modified a ThunderTower."));
		// upper tower first, then the lower one, then the gap
		column(3, 0, 86, 90);
		column(3, 0, 70, 74);
		column(3, 0, 75, 85);
		// lower tower first
		column(6, 0, 70, 74);
		column(6, 0, 86, 90);
		column(6, 0, 75, 85);
		// Adding 75 makes the first tower 70..75, length 6; both merge orders end as one tower
		// 70..90, top 90, length 21.
		assertEquals("0,75,0,6\n3,90,0,21\n6,90,0,21\n", towers());
	}

	@Test
	public void breakReducesSplitsDestroysOrIsRefused() throws Exception {
		start();
		run(BOB);
		column(0, 0, 70, 84);
		assertTrue(run("break bob 0 70 0").contains("You've reduced a ThunderTower."));
		assertTrue(run("break bob 0 77 0").contains("You've split a ThunderTower."));
		// Breaking 70 leaves 71..84; breaking 77 leaves 78..84 (top 84, length 7) and 71..76 (top
		// 76, length 6), and both are long and high enough.
		assertEquals("0,84,0,7\n0,76,0,6\n", towers());
		assertTrue(run("break bob 0 84 0").contains("You've reduced a ThunderTower."));
		// After 84 goes, 78..83 remains; breaking 80 leaves 81..83 and 78..79, both shorter than
		// 5, so the tower goes.
		assertTrue(run("break bob 0 80 0").contains("You've destroyed a ThunderTower."));
		run("player bob 2 72 0 thundertower.create");
		// Without thundertower.destroy the break is cancelled and the block stays.
		assertTrue(run("break bob 0 74 0").contains("[bob] \u00a7cYou've not the right to destroy this ThunderTower."));
		assertEquals(42, world().getBlockAt(0, 74, 0).getTypeId());
		assertEquals("0,76,0,6\n", towers());
	}

	@Test
	public void explosionLeavesQualifyingParts() throws Exception {
		start();
		run(BOB);
		column(0, 0, 70, 84);
		assertTrue(run("explode 0 77 0 0").contains("A Tower has been split by an explosion in world at x=0,z=0"));
		// Radius 0 clears only 77, leaving 78..84 and 70..76, seven blocks each.
		assertEquals("0,84,0,7\n0,76,0,7\n", towers());
	}

	@Test
	public void lightningDrawnToNearestTowerInRange() throws Exception {
		start("percentage=101", "strikeStrength=2");
		run(BOB);
		column(0, 0, 70, 74);
		column(4, 0, 70, 75);
		// strikeStrength 2 prints two bolts; from x 7 the tower at x 4 is 3 away against 7 for x
		// 0, so it wins; x 14 is 10 away, within distanceMax 10, while x 15 at 11 is not drawn.
		assertEquals("lightning at 4 75 0\nlightning at 4 75 0\n", run("strike 7 70 0"));
		assertTrue(run("strike 14 70 0").startsWith("lightning at 4 75 0"));
		assertEquals("lightning at 15 70 0\n", run("strike 15 70 0"));
	}

	@Test(timeout = 20000)
	public void lostRollsAndRedstoneActivation() throws Exception {
		start("percentage=0");
		run(BOB);
		column(0, 0, 70, 74);
		assertEquals("lightning at 1 70 0\n", run("strike 1 70 0"));
		start("percentage=101", "redstoneActivation=true");
		run(BOB);
		column(0, 0, 70, 74);
		assertEquals("lightning at 1 70 0\n", run("strike 1 70 0"));
		run("set 0 69 0 55 15");
		// With redstoneActivation the tower draws the bolt only once the block under it, 0 69 0,
		// is wire carrying current (15 here).
		assertEquals("lightning at 0 74 0\n", run("strike 1 70 0"));
	}

	@Test
	public void strikePowersWireForItsDuration() throws Exception {
		start("percentage=101");
		run(BOB, "set 0 69 0 55");
		column(0, 0, 70, 74);
		run("strike 1 70 0");
		// The strike sets the wire under the tower to 15; while that lasts, a redstone event
		// asking for 3 keeps 15, and after 60 more ticks the wire takes the 3.
		assertEquals("0 69 0: type 55 data 15\n", run("look 0 69 0"));
		assertEquals("redstone at 0 69 0: current 15\n", run("redstone 0 69 0 3"));
		run("wait 60");
		assertEquals("redstone at 0 69 0: current 3\n", run("redstone 0 69 0 3"));
	}

	@Test
	public void strikeChargesBatteryUpTo100() throws Exception {
		start("percentage=101", "batteryCharge=60");
		run(BOB, "set 0 69 0 1", "battery 1 69 0 WEST");
		column(0, 0, 70, 74);
		run("strike 1 70 0");
		assertEquals("1 69 0: type 0 data 0 battery 60\n", run("look 1 69 0"));
		run("strike 1 70 0");
		// The sign at 1 69 0 gains batteryCharge 60 a strike: 60, then 120 held at 100.
		assertEquals("1 69 0: type 0 data 0 battery 100\n", run("look 1 69 0"));
	}

	@Test
	public void strikeHurtsPlayersBesideUninsulatedTowers() throws Exception {
		start("percentage=101");
		run(BOB, "player ann 12 72 0");
		column(0, 0, 70, 74);
		column(10, 0, 70, 74);
		run("player bob 2 72 0");
		// Bob at x 2 is within damageRadius 3 of the tower at x 0 and takes damageAmount 4; ann at
		// x 12 is 12 away from it.
		assertEquals("lightning at 0 74 0\nbob hurt by 4\n[bob] \u00a7eYou've been struck by the ThunderTower's lightning.\n", run("strike 1 70 0"));
		for (int y = 70; y <= 74; y++)
			run("set 11 " + y + " 0 35", "set 9 " + y + " 0 35", "set 10 " + y + " 1 20", "set 10 " + y + " -1 20");
		// Wool on both x sides and glass on both z sides of the x 10 tower, for y 70..74, leave
		// ann at x 12 unhurt.
		assertEquals("lightning at 10 74 0\n", run("strike 13 70 0"));
		server.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onDamage(EntityDamageEvent event) {
				event.setCancelled(true);
			}
		}, ThunderTower.getInstance());
		// A cancelled EntityDamageEvent also stops the chat message.
		assertEquals("lightning at 0 74 0\n", run("strike 1 70 0"));
	}

	@Test
	public void towersComeBackAfterRestart() throws Exception {
		start("percentage=101");
		run(BOB);
		column(0, 0, 70, 74);
		server.stop();
		restart();
		assertEquals("lightning at 0 74 0\n", run("strike 1 70 0"));
	}

	@Test
	public void redstoneManagerApi() throws Exception {
		start();
		RedstoneManager manager = ThunderTower.getInstance().getRedstoneManager();
		run("set 0 60 0 1", "set 1 60 0 55", "set 2 60 0 55");
		assertFalse(manager.power(world().getBlockAt(0, 60, 0), 5));
		assertEquals(0, world().getBlockAt(0, 60, 0).getData());
		assertTrue(manager.power(world().getBlockAt(1, 60, 0)));
		assertTrue(manager.power(world().getBlockAt(2, 60, 0), 5));
		assertTrue(manager.isPowering(world().getBlockAt(2, 60, 0)));
		manager.stop();
		// After stop the manager no longer holds the wires, so each event keeps the current it
		// asked for.
		assertEquals("redstone at 1 60 0: current 3\nredstone at 2 60 0: current 4\n", run("redstone 1 60 0 3", "redstone 2 60 0 4"));
		assertFalse(manager.isPowering(world().getBlockAt(2, 60, 0)));
	}
}
