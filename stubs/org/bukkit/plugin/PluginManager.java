/* Stand-in of the Bukkit API: the plug-ins by name, and the event handlers that listeners register. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, JavaPlugin> plugins = new HashMap<>();
	private record Handler(Listener listener, Method method) {}
	private final List<Handler> handlers = new ArrayList<>();

	public JavaPlugin getPlugin(String name) { return plugins.get(name); }
	public void addPlugin(String name, JavaPlugin plugin) { plugins.put(name, plugin); }

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class)) {
				method.setAccessible(true);
				handlers.add(new Handler(listener, method));
			}
		// Kept in priority order; the sort is stable, so equal priorities keep their registration order
		handlers.sort(Comparator.comparing(h -> h.method().getAnnotation(EventHandler.class).priority()));
	}

	// Runs the handlers that take this event, in priority order, skipping those that ignore a cancelled event
	public void callEvent(Event event) {
		for (Handler h : handlers) {
			Method method = h.method();
			if (!method.getParameterTypes()[0].isInstance(event)
					|| event.isCancelled() && method.getAnnotation(EventHandler.class).ignoreCancelled())
				continue;
			try {
				method.invoke(h.listener(), event);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e.getCause());
			}
		}
	}
}
