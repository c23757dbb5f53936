// Stand-in for the Bukkit API: a player the server knows, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
  UUID getUniqueId();

  /** The player's name, or null when the server never saw the player. */
  String getName();

  boolean isOnline();
}
