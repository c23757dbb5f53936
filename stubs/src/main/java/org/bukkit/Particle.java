// Stand-in for the Bukkit API: a few of the game's particles.
package org.bukkit;

public enum Particle implements Keyed {
  FLAME, HEART, SMOKE;

  @Override
  public NamespacedKey key() {
    return NamespacedKey.minecraft(name().toLowerCase());
  }
}
