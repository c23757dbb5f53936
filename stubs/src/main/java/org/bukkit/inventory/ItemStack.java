// Stand-in for the Bukkit API: a stack of items of one material.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.Material;

public class ItemStack implements Serializable {
  private final Material type;
  private final int amount;

  public ItemStack(Material type, int amount) {
    this.type = type;
    this.amount = amount;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ItemStack other && type == other.type && amount == other.amount;
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, amount);
  }
}
