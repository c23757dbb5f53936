// Stand-in for the Paper API: hands out a fresh builder for a registry entry.
package io.papermc.paper.registry;

@FunctionalInterface
public interface RegistryBuilderFactory<T, B> {
  B empty();
}
