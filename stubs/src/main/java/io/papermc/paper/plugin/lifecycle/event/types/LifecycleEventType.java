// Stand-in for the Paper API: names a lifecycle event for owners of type O.
package io.papermc.paper.plugin.lifecycle.event.types;

public final class LifecycleEventType<O, E> {
  private final String name;

  LifecycleEventType(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
