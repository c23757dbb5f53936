// Stand-in for the Bukkit API: a few of the game's materials.
package org.bukkit;

public enum Material {
  AIR, STONE, DIRT, OAK_LOG, DIAMOND, DIAMOND_SWORD
}
