// Stand-in for Bukkit's plug-in base class.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.*;
import org.bukkit.command.Command;

public abstract class JavaPlugin {
	/**
	 * Public and set by Server here; Bukkit keeps it private and sets it when the plug-in is
	 * initialised.
	 */
	public File dataFolder;

	public void onEnable() {}

	public File getDataFolder() { return dataFolder; }

	public Server getServer() { return Bukkit.getServer(); }

	public Command getCommand(String name) { return getServer().commands.get(name); }
}
