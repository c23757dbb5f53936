// Stand-in for the Bukkit API: a world, known by its UUID.
package org.bukkit;

import java.util.UUID;

public interface World {
  UUID getUID();
}
