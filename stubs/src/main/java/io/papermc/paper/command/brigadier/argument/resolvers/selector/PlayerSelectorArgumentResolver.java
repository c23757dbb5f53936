// Stand-in for the Paper API: turns a parsed player argument into players.
package io.papermc.paper.command.brigadier.argument.resolvers.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.List;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface PlayerSelectorArgumentResolver {
  List<Player> resolve(CommandSourceStack source) throws CommandSyntaxException;
}
