// Stand-in for the Paper API: the player argument, which reads a player's name.
package io.papermc.paper.command.brigadier.argument;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class ArgumentTypes {
  private ArgumentTypes() {
  }

  /** Resolves to the online player of the typed name, or to no player. */
  public static ArgumentType<PlayerSelectorArgumentResolver> player() {
    return reader -> {
      String name = reader.readUnquotedString();
      if (name.isEmpty()) {
        throw new CommandSyntaxException("Expected a player");
      }
      return source -> {
        Player player = Bukkit.getPlayerExact(name);
        return player == null ? List.of() : List.of(player);
      };
    };
  }
}
