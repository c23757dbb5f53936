// Stand-in for the Paper API: a dialog's layout of buttons.
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;

import java.util.List;

public interface DialogType {

  static MultiActionType multiAction(List<ActionButton> actions, ActionButton exitAction,
      int columns) {
    return new MultiActionType(List.copyOf(actions), exitAction, columns);
  }

  record MultiActionType(List<ActionButton> actions, ActionButton exitAction, int columns)
      implements DialogType {
  }
}
