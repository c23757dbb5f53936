// Stand-in for the Bukkit API: what the static Bukkit calls ask the running server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface Server {
  OfflinePlayer getOfflinePlayer(UUID id);

  Player getPlayerExact(String name);

  World getWorld(UUID uid);
}
