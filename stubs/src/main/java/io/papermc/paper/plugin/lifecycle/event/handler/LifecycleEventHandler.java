// Stand-in for the Paper API: a handler of one lifecycle event.
package io.papermc.paper.plugin.lifecycle.event.handler;

@FunctionalInterface
public interface LifecycleEventHandler<E> {
  void run(E event);
}
