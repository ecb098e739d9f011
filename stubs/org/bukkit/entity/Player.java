// Stand-in for a Bukkit player, with its statistics, permissions, balance and group.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	public final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
	public final Set<String> permissions = new HashSet<>();
	public double money;
	public String group = "default";

	public Player(String name) { this.name = name; }

	public String getName() { return name; }

	/**
	 * Only explicitly added nodes count; Bukkit also applies operator status and permission
	 * defaults.
	 */
	public boolean hasPermission(String node) { return permissions.contains(node); }

	public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

	public int getStatistic(Statistic statistic) { return statistics.getOrDefault(statistic, 0); }
}
