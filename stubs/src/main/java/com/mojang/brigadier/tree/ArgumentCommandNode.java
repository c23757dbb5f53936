// Stand-in for Brigadier: a node that parses an argument and may suggest values for it.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
  private final String name;
  private final ArgumentType<T> type;
  private final SuggestionProvider<S> customSuggestions;

  public ArgumentCommandNode(String name, ArgumentType<T> type,
      SuggestionProvider<S> customSuggestions) {
    this.name = name;
    this.type = type;
    this.customSuggestions = customSuggestions;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
    context.putArgument(name, type.parse(reader));
  }

  @Override
  public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context,
      SuggestionsBuilder builder) throws CommandSyntaxException {
    // Without a provider this gives no suggestions, whereas Brigadier asks the argument type,
    // which can suggest its own values.
    return customSuggestions == null ? builder.buildFuture()
        : customSuggestions.getSuggestions(context, builder);
  }
}
