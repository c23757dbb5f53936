// Stand-in for Brigadier: a node of a command tree with its children and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public abstract class CommandNode<S> {
  private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
  private Command<S> command;

  public abstract String getName();

  public Command<S> getCommand() {
    return command;
  }

  public void setCommand(Command<S> command) {
    this.command = command;
  }

  public Collection<CommandNode<S>> getChildren() {
    return children.values();
  }

  public void addChild(CommandNode<S> node) {
    children.put(node.getName(), node);
  }

  /** Reads this node's word from the reader, storing an argument's value in the context. */
  public abstract void parse(StringReader reader, CommandContext<S> context)
      throws CommandSyntaxException;

  public abstract CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context,
      SuggestionsBuilder builder) throws CommandSyntaxException;
}
