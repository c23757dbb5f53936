// Stand-in for the Paper API: a button's action, a click event or a command template.
package io.papermc.paper.registry.data.dialog.action;

import net.kyori.adventure.text.event.ClickEvent;

public interface DialogAction {

  static StaticAction staticAction(ClickEvent value) {
    return new StaticAction(value);
  }

  /** A command in which each $(key) is replaced by the value of the input of that key. */
  static CommandTemplateAction commandTemplate(String template) {
    return new CommandTemplateAction(template);
  }

  record StaticAction(ClickEvent value) implements DialogAction {
  }

  record CommandTemplateAction(String template) implements DialogAction {
  }
}
