// Stand-in for the Bukkit API: entries of one kind, found by their keys.
package org.bukkit;

import java.util.Arrays;
import java.util.stream.Stream;

import org.bukkit.entity.EntityType;

public interface Registry<T extends Keyed> {
  Registry<EntityType> ENTITY_TYPE = of(EntityType.class);
  Registry<Particle> PARTICLE_TYPE = of(Particle.class);

  /** The entry of that key, or null. */
  T get(NamespacedKey key);

  Stream<T> stream();

  private static <E extends Enum<E> & Keyed> Registry<E> of(Class<E> type) {
    return new Registry<>() {
      @Override
      public E get(NamespacedKey key) {
        return stream().filter(entry -> entry.key().equals(key)).findFirst().orElse(null);
      }

      @Override
      public Stream<E> stream() {
        return Arrays.stream(type.getEnumConstants());
      }
    };
  }
}
