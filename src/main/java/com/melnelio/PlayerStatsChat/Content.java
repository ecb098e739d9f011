/*
 * Answers the pstats/stats command and tracks each player's session on join and quit, keeping
 * everything in pl.data, which is written to pl.dataFile after each join and quit. onJoin stores
 * the join time as a System.nanoTime() reading. onQuit adds that session's length to the running
 * nanosecond total and saves a snapshot of rank, kills, deaths, balance and a last-seen date. The
 * command shows live figures for online players and the snapshot for players known only from the
 * stored data.
 */
package com.melnelio.PlayerStatsChat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Content implements CommandExecutor, Listener {
	
	/**
	 * Static, so every instance shares the plugin passed to the most recent constructor call.
	 */
	private static Core pl;
	
	public Content(Core plugin) { pl = plugin; }
	
	@Override
	public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
		
		// Both command names run the same code; false is returned only when the arguments fit no
		// form, so that Bukkit prints the command's usage text.
		if(cmd.getName().equalsIgnoreCase("pstats") || cmd.getName().equalsIgnoreCase("stats")) {
			
			// Only players are checked; the console and other senders skip this permission test.
			if (s instanceof Player && !s.hasPermission("pstats.stats")) {
				s.sendMessage("§5PlayerStats §8§l>> §cYou have no access to this command!");
				return true;
			}
			
			if(args.length == 0) {
				
				// With no arguments a non-player has no stats of its own, so it only gets the
				// usage hint.
				if (s instanceof Player) {
					Player p = (Player) s;
					int kills = p.getStatistic(Statistic.PLAYER_KILLS);
					int deaths = p.getStatistic(Statistic.DEATHS);
					
					long seconds = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - pl.data.getLong(p.getName() + ".timeJoined"));
					// The int cast applies to seconds before dividing; 3725 seconds gives
					// 3725/3600 = 1 hour, (3725 % 3600)/60 = 125/60 = 2 minutes and 3725 % 60 = 5
					// seconds.
					int cHours = (int) seconds / 3600;
					int cMinutes = (int) (seconds % 3600) / 60;
					int cSeconds = (int) seconds % 60;
					
					// The stored total covers only finished sessions, so the current session (now
					// minus the join time) is added before converting the nanoseconds to seconds.
					long timePlayed = TimeUnit.NANOSECONDS.toSeconds(pl.data.getLong(p.getName() + ".timePlayed") + (System.nanoTime() - pl.data.getLong(p.getName() + ".timeJoined")));
					int tHours = (int) timePlayed / 3600;
					int tMinutes = (int) (timePlayed % 3600) / 60;
					int tSeconds = (int) timePlayed % 60;	
					
					s.sendMessage("§a" + p.getName() + " (" + Core.perms.getPrimaryGroup(p).toString() + ")");
					s.sendMessage("§aKills: §5" + kills);
					s.sendMessage("§aDeaths: §5" + deaths);
					// Kills 7 and deaths 2 show 3.5; with zero deaths the kill count itself is
					// shown so nothing is divided by zero.
					if (deaths > 0) s.sendMessage("§aK/D Ratio: §5" + (float)kills/deaths);
					else s.sendMessage("§aK/D Ratio: §5" + (float)kills);
					s.sendMessage("§aBalance: §5" + Core.econ.getBalance(p.getName()));
					s.sendMessage("§aTime Played: §5" + tHours + "h:" + tMinutes + "m:" + tSeconds + "s");
					s.sendMessage("§aTime online: §5" + cHours + "h:" + cMinutes + "m:" + cSeconds + "s");
					
				} else {
					s.sendMessage("§5PlayerStats §8§l>> §aCorrect usage is §cpstats [player]");
				}
				
			} else if(args.length == 1) {
				
				// Non-player senders may look up anyone without the extra permission.
				if (s instanceof Player) {
					if (!s.hasPermission("pstats.stats.player")) {
						s.sendMessage("§5PlayerStats §8§l>> §cYou have no access to see other's stats!");
						return true;
					}
					// The exact, case-sensitive match re-runs the command with no arguments, so a
					// player naming themselves gets the first branch.
					if(args[0].equals(s.getName())) {
						Bukkit.getServer().dispatchCommand(s, "stats");
						return true;
					}
				}
				
				if(Bukkit.getServer().getPlayer(args[0]) != null) {
					Player t = Bukkit.getServer().getPlayer(args[0]);
					int kills = t.getStatistic(Statistic.PLAYER_KILLS);
					int deaths = t.getStatistic(Statistic.DEATHS);
					
					long seconds = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - pl.data.getLong(t.getName() + ".timeJoined"));
					int cHours = (int) seconds / 3600;
					int cMinutes = (int) (seconds % 3600) / 60;
					int cSeconds = (int) seconds % 60;
					
					long timePlayed = TimeUnit.NANOSECONDS.toSeconds(pl.data.getLong(t.getName() + ".timePlayed") + (System.nanoTime() - pl.data.getLong(t.getName() + ".timeJoined")));
					int tHours = (int) timePlayed / 3600;
					int tMinutes = (int) (timePlayed % 3600) / 60;
					int tSeconds = (int) timePlayed % 60;	
					
					s.sendMessage("§a" + t.getName() + " (" + Core.perms.getPrimaryGroup(t).toString() + ")");
					s.sendMessage("§aKills: §5" + kills);
					s.sendMessage("§aDeaths: §5" + deaths);
					if (deaths > 0) s.sendMessage("§aK/D Ratio: §5" + (float)kills/deaths);
					else s.sendMessage("§aK/D Ratio: §5" + (float)kills);
					s.sendMessage("§aBalance: §5" + Core.econ.getBalance(t.getName()));
					s.sendMessage("§aTime Played: §5" + tHours + "h:" + tMinutes + "m:" + tSeconds + "s");
					s.sendMessage("§aTime online: §5" + cHours + "h:" + cMinutes + "m:" + cSeconds + "s");
					
					
				} else if (pl.data.getString(args[0]) != null) { // offline player
					
					String t = args[0];
					String rank = pl.data.getString(t + ".savedRank");
					int kills = pl.data.getInt(t + ".savedKills");
					int deaths = pl.data.getInt(t + ".savedDeaths");
					double money = pl.data.getDouble(t + ".savedMoney");
					
					// Offline, no session is running, so only the stored total is converted.
					long timePlayed = TimeUnit.NANOSECONDS.toSeconds(pl.data.getLong(t + ".timePlayed"));
					int tHours = (int) timePlayed / 3600;
					int tMinutes = (int) (timePlayed % 3600) / 60;
					int tSeconds = (int) timePlayed % 60;	
					
					String lastSeen = pl.data.getString(t + ".lastSeen");
					
					s.sendMessage("§a" + t + " (" + rank + ")");
					s.sendMessage("§aKills: §5" + kills);
					s.sendMessage("§aDeaths: §5" + deaths);
					if (deaths > 0) s.sendMessage("§aK/D Ratio: §5" + (float)kills/deaths);
					else s.sendMessage("§aK/D Ratio: §5" + (float)kills);
					s.sendMessage("§aBalance: §5" + money);
					s.sendMessage("§aTime Played: §5" + tHours + "h:" + tMinutes + "m:" + tSeconds + "s");
					s.sendMessage("§aLast seen: §5" + lastSeen);
					
				} else {
					s.sendMessage("§5PlayerStats §8§l>> §aUser not found!");
				}
			}
		}
		
		return args.length < 2;
	}

	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		String name = p.getName();
		String rank = Core.perms.getPrimaryGroup(p).toString();
		
		// On a first join, the snapshot is seeded and the total set to zero, so an offline lookup
		// finds every key even before the first quit.
		if (!pl.data.contains(p.getName())) {
			pl.data.set(name + ".savedRank", rank);
			pl.data.set(name + ".savedKills", p.getStatistic(Statistic.PLAYER_KILLS));
			pl.data.set(name + ".savedDeaths", p.getStatistic(Statistic.DEATHS));
			pl.data.set(name + ".savedMoney", Core.econ.getBalance(p.getName()));
			pl.data.set(name + ".timePlayed", 0);
		}
		// Set on every join; both the command and onQuit measure the session against this reading.
		pl.data.set(name + ".timeJoined", System.nanoTime());
		pl.save(pl.dataFile, pl.data);
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		String name = p.getName();
		String rank = Core.perms.getPrimaryGroup(p).toString();
		
		long timePlayed = pl.data.getLong(name + ".timePlayed");
		// subtractExact and addExact throw ArithmeticException on overflow instead of wrapping to
		// a wrong total.
		long timeOnline = Math.subtractExact(System.nanoTime(), pl.data.getLong(name + ".timeJoined"));
		long newTimePlayed = Math.addExact(timePlayed, timeOnline);
		
		pl.data.set(name + ".savedRank", rank);
		pl.data.set(name + ".savedKills", p.getStatistic(Statistic.PLAYER_KILLS));
		pl.data.set(name + ".savedDeaths", p.getStatistic(Statistic.DEATHS));
		pl.data.set(name + ".savedMoney", Core.econ.getBalance(p.getName()));
		pl.data.set(name + ".timePlayed", newTimePlayed);
		// Cleared so the join time is no longer kept once the session is over.
		pl.data.set(name + ".timeJoined", 0);
		// Day/month/year with a 24-hour clock, stored as text and shown as it is by the offline
		// branch.
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date date = new Date();
		pl.data.set(name + ".lastSeen", dateFormat.format(date));
		// Setting a path to null removes that key from the configuration.
		pl.data.set(name + ".timeOnline", null);
		pl.save(pl.dataFile, pl.data);
	}

}
