// Stand-in for Brigadier: a node matched by a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class LiteralCommandNode<S> extends CommandNode<S> {
  private final String literal;

  public LiteralCommandNode(String literal, Command<S> command) {
    this.literal = literal;
    setCommand(command);
  }

  @Override
  public String getName() {
    return literal;
  }

  @Override
  public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
    int start = reader.getCursor();
    if (!reader.readUnquotedString().equals(literal)) {
      reader.setCursor(start);
      throw new CommandSyntaxException("Expected '" + literal + "'");
    }
  }

  @Override
  public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context,
      SuggestionsBuilder builder) {
    // Only the typed text is lowercased, so typing f does not suggest a literal Foo, whereas
    // Brigadier lowercases both.
    if (literal.startsWith(builder.getRemaining().toLowerCase())) {
      builder.suggest(literal);
    }
    return builder.buildFuture();
  }
}
