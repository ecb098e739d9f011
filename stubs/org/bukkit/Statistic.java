// Stand-in for Bukkit's player statistics.
package org.bukkit;

public enum Statistic { PLAYER_KILLS, DEATHS }
