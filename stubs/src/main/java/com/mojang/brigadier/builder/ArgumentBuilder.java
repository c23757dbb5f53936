// Stand-in for Brigadier: builds one node of a command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
  private final List<CommandNode<S>> children = new ArrayList<>();
  private Command<S> command;

  public T then(ArgumentBuilder<S, ?> argument) {
    children.add(argument.build());
    return getThis();
  }

  public T executes(Command<S> command) {
    this.command = command;
    return getThis();
  }

  protected abstract T getThis();

  public abstract CommandNode<S> build();

  protected <N extends CommandNode<S>> N withChildren(N node) {
    node.setCommand(command);
    // A later child with the same name replaces the earlier one here, while Brigadier merges the
    // two.
    children.forEach(node::addChild);
    return node;
  }
}
