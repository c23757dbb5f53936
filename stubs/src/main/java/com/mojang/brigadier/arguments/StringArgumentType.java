// Stand-in for Brigadier: a single word, or the rest of the command.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
  private final boolean greedy;

  private StringArgumentType(boolean greedy) {
    this.greedy = greedy;
  }

  public static StringArgumentType word() {
    return new StringArgumentType(false);
  }

  public static StringArgumentType greedyString() {
    return new StringArgumentType(true);
  }

  public static String getString(CommandContext<?> context, String name) {
    return context.getArgument(name, String.class);
  }

  @Override
  public String parse(StringReader reader) throws CommandSyntaxException {
    if (greedy) {
      String text = reader.getRemaining();
      reader.setCursor(reader.getString().length());
      return text;
    }
    // Takes any characters up to the next space, whereas Brigadier's word stops at characters
    // outside its unquoted set.
    String word = reader.readUnquotedString();
    if (word.isEmpty()) {
      throw new CommandSyntaxException("Expected a word");
    }
    return word;
  }
}
