/*
 * Drives the plug-in end to end through the stub Server's console. On a test's first call, run
 * builds one Server on a temporary data folder; it then feeds that server the given lines and
 * returns what they printed, and assertions match this text with its colour codes included. Some
 * tests read data.yml back from the folder instead.
 */
package com.melnelio.PlayerStatsChat;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContentTest {
	
	@TempDir
	File dir;
	private Server server;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	
	// Types lines at the stand-in server's console; gives what was printed.
	private String run(String... lines) throws Exception {
		System.setOut(new PrintStream(out, true, "UTF-8"));
		if (server == null) server = new Server(dir);
		// Cleared after the server exists, so neither start-up output nor output from earlier
		// calls is returned.
		out.reset();
		for (String line : lines) server.run(line);
		return out.toString("UTF-8");
	}
	
	@Test
	void startServesTheConsoleWithoutPermission() throws Exception {
		// The console passes every permission check, so it may look up a player by name with no
		// grant.
		assertTrue(run("join Alice", "stats Alice").startsWith("§aAlice (default)\n"));
	}
	
	@Test
	void joinSeedsTheRecordOnlyOnce() throws Exception {
		// The balance becomes 9 only while Alice is away, so a stored 5 after the second join
		// shows that this join kept the record.
		run("money Alice 5", "join Alice", "quit Alice", "money Alice 9", "join Alice");
		FileConfiguration data = YamlConfiguration.loadConfiguration(new File(dir, "data.yml"));
		assertEquals(5, data.getDouble("Alice.savedMoney"));
		assertTrue(data.getLong("Alice.timePlayed") > 0);
		assertTrue(data.getLong("Alice.timeJoined") > 0);
	}
	
	@Test
	void quitKeepsTheRecordOverARestart() throws Exception {
		run("join Alice", "kill Alice Bob", "group Alice admin", "money Alice 3", "quit Alice");
		// The next run builds a new Server that reloads data.yml, as after a restart, with Alice
		// offline.
		server = null;
		assertTrue(run("pstats Alice").matches("§aAlice \\(admin\\)\n.*§51\n.*§50\n.*§51.0\n.*§53.0\n.*\n.*Last seen: §5\\d\\d/\\d\\d/\\d{4} [\\d:]{8}\n"));
	}
	
	@Test
	void ownStats() throws Exception {
		run("join Alice", "perm Alice pstats.stats", "kill Alice Bob", "kill Alice Bob", "kill Bob Alice", "money Alice 12.5", "group Alice admin");
		// Two kills over one death must print a ratio of 2.0.
		assertTrue(run("Alice: pstats").matches("\\[Alice] §aAlice \\(admin\\)\n.*Kills: §52\n.*Deaths: §51\n.*K/D Ratio: §52.0\n.*§512.5\n.*Played.*\n.*online.*\n"));
	}
	
	@Test
	void anotherOnlinePlayerOrOneselfByName() throws Exception {
		run("join Alice", "join Bob", "perm Alice pstats.stats", "perm Alice pstats.stats.player");
		assertTrue(run("Alice: pstats Bob").startsWith("[Alice] §aBob (default)\n"));
		assertEquals(run("Alice: pstats"), run("Alice: pstats Alice"));
	}
	
	@Test
	void refusals() throws Exception {
		run("join Bob", "join Alice");
		assertTrue(run("Bob: pstats").matches("\\[Bob].*access to this command!\n"));
		run("perm Bob pstats.stats");
		assertTrue(run("Bob: pstats Alice").matches("\\[Bob].*access to see other's stats!\n"));
	}
	
	@Test
	void consoleNeedsOneName() throws Exception {
		assertTrue(run("pstats").endsWith("Correct usage is §cpstats [player]\n"));
		assertTrue(run("pstats Nobody").endsWith("User not found!\n"));
		// Two names make the executor return false, so only the usage line prints.
		assertEquals("/pstats [player]\n", run("pstats Alice Bob"));
	}

}
