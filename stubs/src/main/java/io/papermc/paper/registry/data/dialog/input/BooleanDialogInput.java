// Stand-in for the Paper API: a toggle, giving one text when on and another when off.
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

public record BooleanDialogInput(String key, Component label, boolean initial, String onTrue,
                                 String onFalse) implements DialogInput {

  public static final class Builder {
    private final String key;
    private final Component label;
    private boolean initial;
    private String onTrue = "true";
    private String onFalse = "false";

    Builder(String key, Component label) {
      this.key = key;
      this.label = label;
    }

    public Builder initial(boolean initial) {
      this.initial = initial;
      return this;
    }

    public Builder onTrue(String onTrue) {
      this.onTrue = onTrue;
      return this;
    }

    public Builder onFalse(String onFalse) {
      this.onFalse = onFalse;
      return this;
    }

    public BooleanDialogInput build() {
      return new BooleanDialogInput(key, label, initial, onTrue, onFalse);
    }
  }
}
