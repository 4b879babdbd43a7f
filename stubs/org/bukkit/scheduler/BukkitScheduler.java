/* Stand-in of the Bukkit API: runs delayed tasks when the server's clock reaches them. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private long clock;
	private final List<Object[]> tasks = new ArrayList<>();

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Object[] {clock + delay, task});
		return tasks.size();
	}

	// One tick of the clock: runs the tasks now due, in the order they were scheduled
	public void tick() {
		clock++;
		for (Object[] t : new ArrayList<>(tasks)) {
			if ((Long) t[0] <= clock) {
				tasks.remove(t);
				((Runnable) t[1]).run();
			}
		}
	}
}
