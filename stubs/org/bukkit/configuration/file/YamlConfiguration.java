// Stand-in for Bukkit's YAML loader: a missing file gives an empty configuration.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/**
	 * Empty file leaves root null; Bukkit gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.root = new Yaml().load(Files.readString(file.toPath()));
		} catch (IOException e) {
		}
		return config;
	}
}
