package dev.melbezo.mint;

import dev.melbezo.mint.preferences.Preference;
import dev.melbezo.mint.preferences.PreferenceService;
import dev.melbezo.mint.preferences.PreferenceType;
import dev.melbezo.mint.storage.PreferenceRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Implementation of PreferenceService backed by a PreferenceRepository.
 *
 * <p>Preference definitions are kept in memory, while player values are stored through the
 * repository. Serialization and deserialization are handled by PreferenceType instances.
 *
 */
public class MintPreferenceService implements PreferenceService {

  private final Supplier<PreferenceRepository> repositorySupplier;
  private final Map<String, Preference<?>> preferences;
  private final Map<String, List<Preference<?>>> preferencesByPluginNamespace;
  private final Map<Class<?>, Integer> typeGroupCounters;
  private volatile PreferenceRepository repository; // Lazy initialized

  /**
   * Creates a new MintPreferenceService with the given repository supplier.
   *
   * <p>The repository is created lazily on first use.
   *
   * @param repositorySupplier supplier of the preference repository
   */
  public MintPreferenceService(final Supplier<PreferenceRepository> repositorySupplier) {
    this.repositorySupplier = repositorySupplier;
    this.preferences = new ConcurrentHashMap<>();
    this.preferencesByPluginNamespace = new ConcurrentHashMap<>();
    this.typeGroupCounters = new ConcurrentHashMap<>();
  }

  /**
   * Gets the repository, initializing it on first access.
   *
   * @return the repository
   */
  private PreferenceRepository getRepository() {
    PreferenceRepository repo = this.repository;
    if (repo == null) {
      synchronized (this) {
        repo = this.repository;
        if (repo == null) {
          this.repository = repo = this.repositorySupplier.get();
        }
      }
    }
    return repo;
  }

  @Override
  public <T> void registerType(final PreferenceType<T> type) {
    final var typeKey = type.typeKey();
    if (Registry.PREFERENCE_TYPE.isRegistered(typeKey)) {
      throw new IllegalArgumentException(
          "PreferenceType for '" + typeKey + "' is already registered");
    }

    Registry.PREFERENCE_TYPE.register(typeKey, type);
  }

  @Override
  public <T> Optional<PreferenceType<T>> getType(final Class<T> clazz) {
    return Registry.PREFERENCE_TYPE.get(TypeKey.of(clazz))
        .map(type -> (PreferenceType<T>) type);
  }

  @Override
  public <T> T get(final UUID playerId, final Preference<T> preference) {
    final String key = preference.key().asString();

    // Try to load from repository
    final Optional<byte[]> data = getRepository().load(playerId, key);

    if (data.isEmpty()) {
      // Return default value
      return preference.getDefault();
    }

    // Deserialize the value
    final PreferenceType<T> type = preference.type();

    return type.deserialize(data.get());
  }

  @Override
  public <T> void set(final UUID playerId, final Preference<T> preference, final T value) {
    // Validate against constraints if this is a Numeric preference
    if (preference instanceof Preference.Numeric numericPref && value instanceof Comparable) {
      @SuppressWarnings("unchecked")
      final Comparable<T> comparableValue = (Comparable<T>) value;
      final Number min = numericPref.min();
      final Number max = numericPref.max();

      if (min != null && comparableValue.compareTo((T) min) < 0) {
        throw new IllegalArgumentException(
            "Value " + value + " is below minimum for preference '" + preference.key()
                .asString() + "'. Minimum: " + min);
      }
      if (max != null && comparableValue.compareTo((T) max) > 0) {
        throw new IllegalArgumentException(
            "Value " + value + " is above maximum for preference '" + preference.key()
                .asString() + "'. Maximum: " + max);
      }
    }

    final String key = preference.key().asString();

    // Serialize and save the value
    final PreferenceType<T> type = preference.type();
    final byte[] data = type.serialize(value);
    getRepository().save(playerId, key, data);
  }

  @Override
  public String name() {
    return "MintPreferenceService";
  }

  /**
   * Determines the base order value for a preference based on its type category.
   */
  private int getTypeGroupBaseOrder(PreferenceType<?> type) {
    Class<?> clazz = type.preferenceClass();
    if (clazz == Boolean.class || clazz == boolean.class) {
      return 0;
    } else if (clazz == Integer.class || clazz == int.class || clazz == Long.class
        || clazz == long.class || clazz == Short.class || clazz == short.class
        || clazz == Byte.class || clazz == byte.class) {
      return 100;
    } else if (clazz == Float.class || clazz == float.class || clazz == Double.class
        || clazz == double.class) {
      return 200;
    } else if (clazz == String.class || clazz == List.class) {
      return 300;
    } else if (clazz.isEnum()) {
      return 400;
    } else {
      return 500; // Other types
    }
  }
  /**
   * Generates an automatic order value for a preference based on its type group.
   */
  private int generateAutoOrder(Preference<?> preference) {
    PreferenceType<?> type = preference.type();
    Class<?> typeClass = type.preferenceClass();

    int baseOrder = getTypeGroupBaseOrder(type);

    // Atomically increment and get the next order for this type group
    int count = typeGroupCounters.compute(typeClass, (k, v) -> v == null ? 0 : v + 1);

    // Add the count to the base order to group by type
    return baseOrder + count;
  }

  @Override
  public <T> void register(final Preference<T> preference) {

    generateAutoOrder(preference);

    // Register by key
    String key = preference.key().asString();
    preferences.put(key, preference);

    String pluginNamespace = preference.plugin().namespace();
    List<Preference<?>> prefs = preferencesByPluginNamespace.computeIfAbsent(pluginNamespace,
        k -> new ArrayList<>());
    prefs.add(preference);

    prefs.sort(Comparator.comparingInt(p -> getOrderForPreference(p)));
  }

  private int getOrderForPreference(Preference<?> preference) {
    PreferenceType<?> type = preference.type();
    return getTypeGroupBaseOrder(type) + typeGroupCounters.getOrDefault(type.preferenceClass(), 0);
  }


  @Override
  public Collection<Preference<?>> getPreferences() {
    // Return unmodifiable view of registered preferences
    return Collections.unmodifiableCollection(preferences.values());
  }

  @Override
  public Collection<Preference<?>> getPreferencesByPlugin(final String pluginNamespace) {
    List<Preference<?>> list = preferencesByPluginNamespace.get(pluginNamespace);
    return list != null
        ? Collections.unmodifiableList(list)
        : Collections.emptyList();
  }

  @Override
  public Set<String> getPluginNamespaces() {
    return Collections.unmodifiableSet(preferencesByPluginNamespace.keySet());
  }
}
