// Stand-in for Brigadier: a number no less than a minimum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class DoubleArgumentType implements ArgumentType<Double> {
  private final double minimum;

  private DoubleArgumentType(double minimum) {
    this.minimum = minimum;
  }

  public static DoubleArgumentType doubleArg(double min) {
    return new DoubleArgumentType(min);
  }

  @Override
  public Double parse(StringReader reader) throws CommandSyntaxException {
    // Reads to the next space, and Double.parseDouble also accepts forms such as 1e3 or Infinity,
    // which Brigadier, reading only digits, dot and minus, rejects.
    String text = reader.readUnquotedString();
    double value;
    try {
      value = Double.parseDouble(text);
    } catch (NumberFormatException e) {
      throw new CommandSyntaxException("Invalid double '" + text + "'");
    }
    if (value < minimum) {
      throw new CommandSyntaxException(
          "Double must not be less than " + minimum + ", found " + value);
    }
    return value;
  }
}
