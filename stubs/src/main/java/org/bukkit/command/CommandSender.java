// Stand-in for the Bukkit API: whoever sends a command, a player or the console.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
  String getName();

  boolean hasPermission(String name);
}
