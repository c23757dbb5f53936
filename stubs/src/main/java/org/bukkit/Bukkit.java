// Stand-in for the Bukkit API: static access to the running server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
  private static Server server;

  private Bukkit() {
  }

  public static void setServer(Server server) {
    Bukkit.server = server;
  }

  public static OfflinePlayer getOfflinePlayer(UUID id) {
    return server.getOfflinePlayer(id);
  }

  /** The online player of that name, whatever its case, or null. */
  public static Player getPlayerExact(String name) {
    return server.getPlayerExact(name);
  }

  public static World getWorld(UUID uid) {
    return server.getWorld(uid);
  }
}
