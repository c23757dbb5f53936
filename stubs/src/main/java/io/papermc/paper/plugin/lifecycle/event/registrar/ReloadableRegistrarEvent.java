// Stand-in for the Paper API: an event that hands out a registrar.
package io.papermc.paper.plugin.lifecycle.event.registrar;

@FunctionalInterface
public interface ReloadableRegistrarEvent<R> {
  R registrar();
}
