// Stand-in for Brigadier: parses one argument out of a typed command.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface ArgumentType<T> {
  T parse(StringReader reader) throws CommandSyntaxException;
}
