// Stand-in for the Paper API: an input of a dialog, read by its key.
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

public interface DialogInput {

  String key();

  Component label();

  static TextDialogInput.Builder text(String key, Component label) {
    return new TextDialogInput.Builder(key, label);
  }

  static BooleanDialogInput.Builder bool(String key, Component label) {
    return new BooleanDialogInput.Builder(key, label);
  }

  static NumberRangeDialogInput.Builder numberRange(String key, Component label, float start,
      float end) {
    return new NumberRangeDialogInput.Builder(key, label, start, end);
  }
}
