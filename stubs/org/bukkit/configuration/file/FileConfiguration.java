// Stand-in for Bukkit's configuration: dotted paths over nested sections, saved by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	protected Map<String, Object> root = new LinkedHashMap<>();

	private Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		return node;
	}

	// Null removes the value.
	public void set(String path, Object value) {
		Map<String, Object> node = root;
		String[] keys = path.split("\\.");
		// A non-map value on the path throws ClassCastException here; Bukkit replaces it with a
		// new section.
		for (int i = 0; i < keys.length - 1; i++) node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		node.compute(keys[keys.length - 1], (key, old) -> value);
	}

	public boolean contains(String path) { return get(path) != null; }

	public String getString(String path) { return contains(path) ? get(path).toString() : null; }

	private Number getNumber(String path) { return get(path) instanceof Number ? (Number) get(path) : 0; }

	public int getInt(String path) { return getNumber(path).intValue(); }

	public long getLong(String path) { return getNumber(path).longValue(); }

	public double getDouble(String path) { return getNumber(path).doubleValue(); }

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml().dump(root));
	}
}
