// Stand-in for the Bukkit API: a few of the game's entity types.
package org.bukkit.entity;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public enum EntityType implements Keyed {
  PIG, ZOMBIE, CREEPER;

  @Override
  public NamespacedKey key() {
    return NamespacedKey.minecraft(name().toLowerCase());
  }
}
