// Stand-in for a Minecraft server and its console, with stand-in Vault services.
package org.bukkit;

import java.io.File;
import java.util.*;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {
	public final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Set<String> online = new HashSet<>();
	private final ServicesManager servicesManager = new ServicesManager();
	private final PluginManager pluginManager = new PluginManager();

	public Server(File dataFolder) throws Exception {
		Bukkit.server = this;
		servicesManager.providers.put(Economy.class, (Economy) name -> player(name).money);
		servicesManager.providers.put(Permission.class, (Permission) player -> player.group);
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		((Map<String, Map<String, String>>) description.get("commands")).forEach((name, entry) -> commands.put(name, new Command(name, entry.get("usage"))));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = dataFolder;
		plugin.onEnable();
	}

	public ServicesManager getServicesManager() { return servicesManager; }

	public PluginManager getPluginManager() { return pluginManager; }

	/**
	 * Only exact names of online players match; Bukkit's getPlayer also accepts a unique name
	 * prefix, ignoring case.
	 */
	public Player getPlayer(String name) { return online.contains(name) ? players.get(name) : null; }

	// When the executor returns false the sender gets the usage.
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		Command command = commands.get(words[0]);
		if (command == null) sender.sendMessage("Unknown command.");
		else if (!command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) sender.sendMessage(command.usage.replace("<command>", words[0]));
	}

	private Player player(String name) { return players.computeIfAbsent(name, Player::new); }

	/**
	 * Gives the console's name; Bukkit's Server.getName gives the server implementation's name.
	 */
	public String getName() { return "CONSOLE"; }

	public boolean hasPermission(String node) { return true; }

	public void sendMessage(String message) { System.out.println(message); }

	// "NAME: COMMAND" is typed by that online player, any other command by the console.
	public void run(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
			case "join" -> { if (online.add(words[1])) pluginManager.callEvent(new PlayerJoinEvent(player(words[1]))); }
			case "quit" -> { if (online.remove(words[1])) pluginManager.callEvent(new PlayerQuitEvent(player(words[1]))); }
			case "kill" -> {
				player(words[1]).statistics.merge(Statistic.PLAYER_KILLS, 1, Integer::sum);
				player(words[2]).statistics.merge(Statistic.DEATHS, 1, Integer::sum);
			}
			case "perm" -> player(words[1]).permissions.add(words[2]);
			case "money" -> player(words[1]).money = Double.parseDouble(words[2]);
			case "group" -> player(words[1]).group = words[2];
			default -> {
				int colon = words[0].endsWith(":") ? line.indexOf(':') : -1;
				dispatchCommand(colon < 0 ? this : getPlayer(line.substring(0, colon).trim()), line.substring(colon + 1));
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "plugins/PlayerStatsChat"));
		for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
			try {
				server.run(in.nextLine());
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}
}
