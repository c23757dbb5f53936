// Stand-in for the Paper API: a dialog's title, body and inputs.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;

import java.util.List;

import net.kyori.adventure.text.Component;

public record DialogBase(Component title, Component externalTitle, boolean canCloseWithEscape,
                         boolean pause, DialogAfterAction afterAction, List<DialogBody> body,
                         List<DialogInput> inputs) {

  public static DialogBase create(Component title, Component externalTitle,
      boolean canCloseWithEscape, boolean pause, DialogAfterAction afterAction,
      List<DialogBody> body, List<DialogInput> inputs) {
    return new DialogBase(title, externalTitle, canCloseWithEscape, pause, afterAction,
        List.copyOf(body), List.copyOf(inputs));
  }

  public static Builder builder(Component title) {
    return new Builder(title);
  }

  public enum DialogAfterAction {
    CLOSE, NONE, WAIT_FOR_RESPONSE
  }

  public static final class Builder {
    private final Component title;
    private boolean canCloseWithEscape = true;
    private List<DialogBody> body = List.of();
    private List<DialogInput> inputs = List.of();

    private Builder(Component title) {
      this.title = title;
    }

    public Builder canCloseWithEscape(boolean canCloseWithEscape) {
      this.canCloseWithEscape = canCloseWithEscape;
      return this;
    }

    public Builder body(List<? extends DialogBody> body) {
      this.body = List.copyOf(body);
      return this;
    }

    public Builder inputs(List<? extends DialogInput> inputs) {
      this.inputs = List.copyOf(inputs);
      return this;
    }

    /**
     * Always gives a dialog with no external title, no pause and the CLOSE after-action, since
     * this builder has no setters for them, whereas Paper's builder lets each be set.
     */
    public DialogBase build() {
      return create(title, null, canCloseWithEscape, false, DialogAfterAction.CLOSE, body, inputs);
    }
  }
}
