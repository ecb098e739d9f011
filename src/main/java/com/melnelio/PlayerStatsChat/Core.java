/*
 * On enable, stores the Vault economy and permission providers in static fields and loads data.yml
 * from the plug-in's data folder into data, which is empty if the file is missing. One Content
 * object then serves both the pstats and stats commands and listens for events. save writes a
 * configuration to its file and prints the stack trace of any IOException instead of throwing.
 */
package com.melnelio.PlayerStatsChat;

import java.io.File;
import java.io.IOException;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {
	
	public static Economy econ;
	public static Permission perms;
	
	public File dataFile;
	public FileConfiguration data;
	
	@Override
	public void onEnable() {
		econ = getServer().getServicesManager().getRegistration(Economy.class).getProvider();
		perms = getServer().getServicesManager().getRegistration(Permission.class).getProvider();
		
		dataFile = new File(getDataFolder(), "data.yml");
		data = YamlConfiguration.loadConfiguration(dataFile);
		
		Content content = new Content(this);
		getCommand("pstats").setExecutor(content);
		getCommand("stats").setExecutor(content);
		getServer().getPluginManager().registerEvents(content, this);
	}
	
	public void save(File file, FileConfiguration config) {
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
