// Stand-in for Brigadier: parses a typed command against the registered tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CommandDispatcher<S> {
  private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null);

  /**
   * Takes a built node and returns nothing, whereas Brigadier's register takes the literal builder
   * and returns the built node.
   */
  public void register(LiteralCommandNode<S> command) {
    root.addChild(command);
  }

  /** Parses the whole input, literal children before argument children, and runs its command. */
  public int execute(String input, S source) throws CommandSyntaxException {
    CommandContext<S> context = new CommandContext<>(source);
    CommandNode<S> node = parse(root, new StringReader(input), context);
    if (node.getCommand() == null) {
      throw new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
    return node.getCommand().run(context);
  }

  private CommandNode<S> parse(CommandNode<S> node, StringReader reader, CommandContext<S> context)
      throws CommandSyntaxException {
    if (!reader.canRead()) {
      return node;
    }
    if (node != root) {
      if (reader.peek() != ' ') {
        throw new CommandSyntaxException("Expected whitespace at: " + reader.getRemaining());
      }
      reader.skip();
    }
    int start = reader.getCursor();
    CommandSyntaxException failure = null;
    for (CommandNode<S> child : ordered(node)) {
      reader.setCursor(start);
      boolean literal = child instanceof LiteralCommandNode;
      try {
        child.parse(reader, context);
      } catch (CommandSyntaxException e) {
        failure = literal ? failure : e;
        continue;
      }
      if (literal) {
        return parse(child, reader, context);
      }
      try {
        return parse(child, reader, context);
      } catch (CommandSyntaxException e) {
        failure = e;
      }
    }
    throw failure != null ? failure
        : new CommandSyntaxException("Unknown or incomplete command: " + reader.getString());
  }

  /** Lists what may complete the last, partly typed word of the input. */
  public List<String> getCompletionSuggestions(String input, S source) {
    // Takes the raw text and returns plain strings, whereas Brigadier takes parse results and
    // returns a future of Suggestions with text ranges.
    Set<String> out = new LinkedHashSet<>();
    suggest(root, new StringReader(input), new CommandContext<>(source), out);
    return new ArrayList<>(out);
  }

  private void suggest(CommandNode<S> node, StringReader reader, CommandContext<S> context,
      Set<String> out) {
    int start = reader.getCursor();
    boolean lastWord = reader.getRemaining().indexOf(' ') < 0;
    for (CommandNode<S> child : ordered(node)) {
      reader.setCursor(start);
      try {
        child.parse(reader, context);
        if (reader.canRead() && reader.peek() == ' ') {
          reader.skip();
          suggest(child, reader, context, out);
          continue;
        }
      } catch (CommandSyntaxException ignored) {
        // a partly typed word: suggest below
      }
      if (lastWord) {
        try {
          out.addAll(child.listSuggestions(context,
              new SuggestionsBuilder(reader.getString(), start)).join().getList());
        } catch (CommandSyntaxException ignored) {
          // no suggestions from this child
        }
      }
    }
  }

  private List<CommandNode<S>> ordered(CommandNode<S> node) {
    List<CommandNode<S>> children = new ArrayList<>(node.getChildren());
    children.sort(Comparator.comparing(child -> !(child instanceof LiteralCommandNode)));
    return children;
  }
}
