// Stand-in for the Paper API: the registrar that plug-ins hand their command trees to.
package io.papermc.paper.command.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

public interface Commands {
  static LiteralArgumentBuilder<CommandSourceStack> literal(String literal) {
    return LiteralArgumentBuilder.literal(literal);
  }

  static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name,
      ArgumentType<T> argumentType) {
    return RequiredArgumentBuilder.argument(name, argumentType);
  }

  /**
   * Returns nothing here, whereas Paper's register returns the set of command labels it
   * registered.
   */
  void register(LiteralCommandNode<CommandSourceStack> node, String description);
}
