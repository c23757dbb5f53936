// Stand-in for the Paper API: a number slider between two bounds.
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

public record NumberRangeDialogInput(String key, Component label, float start, float end,
                                     float initial, float step) implements DialogInput {

  public static final class Builder {
    private final String key;
    private final Component label;
    private final float start;
    private final float end;
    private float initial;
    private float step;

    Builder(String key, Component label, float start, float end) {
      this.key = key;
      this.label = label;
      this.start = start;
      this.end = end;
      // The slider starts at start here; in Paper the initial value stays unset, and the game
      // starts the slider midway.
      this.initial = start;
    }

    public Builder initial(float initial) {
      this.initial = initial;
      return this;
    }

    public Builder step(float step) {
      this.step = step;
      return this;
    }

    public NumberRangeDialogInput build() {
      return new NumberRangeDialogInput(key, label, start, end, initial, step);
    }
  }
}
