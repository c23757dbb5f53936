package dev.melbezo.mint.preferences;

import dev.melbezo.mint.Plugin;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public interface Preference<T> {

  /** The plugin that registered this preference. */
  @ApiStatus.AvailableSince("1.3")
  Plugin plugin();

  /** The name of this preference */
  @ApiStatus.AvailableSince("1.3")
  String name();

  /** The default value of this preference */
  @ApiStatus.AvailableSince("1.3")
  T getDefault();

  /** The type of this preference */
  @ApiStatus.AvailableSince("1.3")
  PreferenceType<T> type();

  /** Auto-generated unique key: "namespace:name" */
  @ApiStatus.AvailableSince("1.3")
  default Key key() {
    return Key.key(plugin().namespace(), name());
  }

  /** Human-readable display name, defaults to name() */
  @ApiStatus.AvailableSince("1.3")
  default Component displayName() {
    return Component.text(name());
  }

  /** Human-readable description, optional */
  @ApiStatus.AvailableSince("1.3")
  @Nullable
  default Component description() {
    return null;
  }

  /**
   * Creates a new builder for a preference.
   *
   * @param plugin the plugin that owns this preference
   * @param name the name of the preference
   * @param type the type of the preference
   * @param defaultValue the default value
   * @param <T> the type of the preference value
   * @return a new builder
   */
  @ApiStatus.AvailableSince("1.3")
  static <T> Builder<T> builder(Plugin plugin, String name, PreferenceType<T> type, T defaultValue) {
    return new Builder<>(plugin, name, type, defaultValue);
  }

  /**
   * A builder for preferences.
   *
   * @since 1.3
   */
  @ApiStatus.Experimental
  @ApiStatus.AvailableSince("1.3")
  final class Builder<T> {

    private final Plugin plugin;
    private final String name;
    private final PreferenceType<T> type;
    private final T defaultValue;

    private Component displayName;
    private Component description;

    private Builder(Plugin plugin, String name, PreferenceType<T> type, T defaultValue) {
      this.plugin = plugin;
      this.name = name;
      this.type = type;
      this.defaultValue = defaultValue;
    }

    /**
     * Sets the display name for this preference.
     *
     * @param displayName the display name
     * @return this builder for chaining
     */
    @ApiStatus.AvailableSince("1.3")
    public Builder<T> displayName(Component displayName) {
      this.displayName = displayName;
      return this;
    }

    /**
     * Sets the description for this preference.
     *
     * @param description the description
     * @return this builder for chaining
     */
    @ApiStatus.AvailableSince("1.3")
    public Builder<T> description(Component description) {
      this.description = description;
      return this;
    }

    /**
     * Builds the preference.
     *
     * @return a new preference instance
     */
    @ApiStatus.AvailableSince("1.3")
    public Preference<T> build() {
      return new Preference<T>() {
        @Override
        public Plugin plugin() {
          return plugin;
        }

        @Override
        public String name() {
          return name;
        }

        @Override
        public T getDefault() {
          return defaultValue;
        }

        @Override
        public PreferenceType<T> type() {
          return type;
        }

        @Override
        public Component displayName() {
          return displayName != null ? displayName : Preference.super.displayName();
        }

        @Override
        public @Nullable Component description() {
          return description;
        }
      };
    }
  }

  /**
   * A numeric preference with min/max constraints.
   *
   * <p>Use this for integer, float, double, and other numeric types when setting ranges.
   *
   * @since 1.3
   */
  @ApiStatus.Experimental
  @ApiStatus.AvailableSince("1.3")
  interface Numeric<T extends Number & Comparable<T>> extends Preference<T> {

    /** The minimum value (inclusive) */
    @ApiStatus.AvailableSince("1.3")
    @Nullable
    T min();

    /** The maximum value (inclusive) */
    @ApiStatus.AvailableSince("1.3")
    @Nullable
    T max();

    /** Check if value is within min/max range */
    @ApiStatus.AvailableSince("1.3")
    default boolean isInRange(T value) {
      if (min() != null && value.compareTo(min()) < 0) {
        return false;
      }
      if (max() != null && value.compareTo(max()) > 0) {
        return false;
      }
      return true;
    }

    /** Clamp value to min/max */
    @ApiStatus.AvailableSince("1.3")
    default T clamp(T value) {
      if (min() != null && value.compareTo(min()) < 0) {
        return min();
      }
      if (max() != null && value.compareTo(max()) > 0) {
        return max();
      }
      return value;
    }

    /** Create a builder for a numeric preference */
    @ApiStatus.AvailableSince("1.3")
    static <T extends Number & Comparable<T>> NumericBuilder<T> builder(
        Plugin plugin, String name, PreferenceType<T> type, T defaultValue) {
      return new NumericBuilder<>(plugin, name, type, defaultValue);
    }

    /** Builder for numeric preferences */
    @ApiStatus.Experimental
    @ApiStatus.AvailableSince("1.3")
    final class NumericBuilder<T extends Number & Comparable<T>> {

      private final Plugin plugin;
      private final String name;
      private final PreferenceType<T> type;
      private final T defaultValue;

      private T min;
      private T max;
      private Component displayName;
      private Component description;

      private NumericBuilder(
          Plugin plugin, String name, PreferenceType<T> type, T defaultValue) {
        this.plugin = plugin;
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
      }

      @ApiStatus.AvailableSince("1.3")
      public NumericBuilder<T> min(T min) {
        this.min = min;
        return this;
      }

      @ApiStatus.AvailableSince("1.3")
      public NumericBuilder<T> max(T max) {
        this.max = max;
        return this;
      }

      @ApiStatus.AvailableSince("1.3")
      public NumericBuilder<T> range(T min, T max) {
        this.min = min;
        this.max = max;
        return this;
      }

      @ApiStatus.AvailableSince("1.3")
      public NumericBuilder<T> displayName(Component displayName) {
        this.displayName = displayName;
        return this;
      }

      @ApiStatus.AvailableSince("1.3")
      public NumericBuilder<T> description(Component description) {
        this.description = description;
        return this;
      }

      @ApiStatus.AvailableSince("1.3")
      public Numeric<T> build() {
        if (min != null && max != null && min.compareTo(max) > 0) {
          throw new IllegalArgumentException("min must be <= max");
        }
        if (min != null && defaultValue.compareTo(min) < 0) {
          throw new IllegalArgumentException("default value is below minimum");
        }
        if (max != null && defaultValue.compareTo(max) > 0) {
          throw new IllegalArgumentException("default value is above maximum");
        }
        return new Numeric<T>() {
          @Override
          public Plugin plugin() {
            return plugin;
          }

          @Override
          public String name() {
            return name;
          }

          @Override
          public T getDefault() {
            return defaultValue;
          }

          @Override
          public PreferenceType<T> type() {
            return type;
          }

          @Override
          public @Nullable T min() {
            return min;
          }

          @Override
          public @Nullable T max() {
            return max;
          }

          @Override
          public Component displayName() {
            return displayName != null ? displayName : Numeric.super.displayName();
          }

          @Override
          public @Nullable Component description() {
            return description;
          }
        };
      }
    }
  }
}
