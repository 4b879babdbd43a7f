/* Stand-in of the Bukkit API: a plug-in, given its server, logger and data folder by the server that loads it. */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;

public abstract class JavaPlugin {
	private Server server;
	private File dataFolder;
	private final Logger logger = Logger.getAnonymousLogger();

	public void init(final Server server, final String name, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) { server.print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage()); }
			@Override
			public void flush() {}
			@Override
			public void close() {}
		});
	}
	public Server getServer() { return server; }
	public Logger getLogger() { return logger; }
	public File getDataFolder() { return dataFolder; }
	public void onEnable() {}
	public void onDisable() {}
}
