/*
 * Looks up built-in preference types in Registry.PREFERENCE_TYPE by type key and caches each one
 * in a static field the first time its accessor runs. Each public accessor checks its field for
 * null, calls one of two private lookup helpers and stores the result, so later calls never touch
 * the registry again. The matching types must be registered before any accessor is first called,
 * or that call throws IllegalStateException.
 */
package dev.melbezo.mint.preferences;

import dev.melbezo.mint.Registry;
import dev.melbezo.mint.TypeKey;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * Static access to built-in preference types.
 *
 * <p>Use these for common types like String, Integer, Boolean, etc.
 *
 * <p>Member variables lazily resolve types from the registry when first accessed.
 *
 * <pre>{@code
 * Preference<String> pref = Preference.builder(plugin, "name", PreferenceTypes.STRING(), "default")
 *     .build();
 * }</pre>
 *
 * @since 1.3
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class PreferenceTypes {

    /**
     * Each field stays null until its accessor's first successful lookup; when a lookup throws,
     * the field is left null, so the next call tries the registry again.
     */
    private static PreferenceType<String> string;
    private static PreferenceType<Integer> integer;
    private static PreferenceType<Long> longType;
    private static PreferenceType<Float> floatType;
    private static PreferenceType<Double> doubleType;
    private static PreferenceType<Boolean> booleanType;
    private static PreferenceType<Short> shortType;
    private static PreferenceType<Byte> byteType;
    private static PreferenceType<Character> characterType;
    private static PreferenceType<UUID> uuidType;
    private static PreferenceType<List<String>> stringListType;

    /**
     * Builds TypeKey.of(clazz) and looks it up. The cast is unchecked, so it is only correct if
     * the registry maps each key to a type for that same value class.
     */
    @NotNull
    private static <T> PreferenceType<T> get(Class<T> clazz) {
        Optional<PreferenceType<?>> optional = Registry.PREFERENCE_TYPE.get(TypeKey.of(clazz));
        if (optional.isPresent()) {
            @SuppressWarnings("unchecked")
            PreferenceType<T> type = (PreferenceType<T>) optional.get();
            return type;
        }
        // The message uses the simple class name, e.g. "PreferenceType for 'Integer' is not
        // registered." when INTEGER() is called before any Integer type is registered.
        throw new IllegalStateException("PreferenceType for '" + clazz.getSimpleName() + "' is not registered. " +
                "Make sure to register built-in types via PreferenceService.registerType()");
    }

    /**
     * Same lookup as the Class overload, but it takes a ready-made key so that parameterized types
     * can be requested.
     */
    @NotNull
    private static <T> PreferenceType<T> get(TypeKey<T> typeKey) {
        Optional<PreferenceType<?>> optional = Registry.PREFERENCE_TYPE.get(typeKey);
        if (optional.isPresent()) {
            @SuppressWarnings("unchecked")
            PreferenceType<T> type = (PreferenceType<T>) optional.get();
            return type;
        }
        // Here the key is put into the message with its toString form rather than a class name.
        throw new IllegalStateException("PreferenceType for '" + typeKey + "' is not registered. " +
                "Make sure to register built-in types via PreferenceService.registerType()");
    }

    /**
     * On the first call string is null, so get(String.class) runs and its result is stored; every
     * later call returns that same instance directly.
     */
    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<String> STRING() {
        if (string == null) {
            string = get(String.class);
        }
        return string;
    }

    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<Integer> INTEGER() {
        if (integer == null) {
            integer = get(Integer.class);
        }
        return integer;
    }

    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<Long> LONG() {
        if (longType == null) {
            longType = get(Long.class);
        }
        return longType;
    }

    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<Float> FLOAT() {
        if (floatType == null) {
            floatType = get(Float.class);
        }
        return floatType;
    }

    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<Double> DOUBLE() {
        if (doubleType == null) {
            doubleType = get(Double.class);
        }
        return doubleType;
    }

    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<Boolean> BOOLEAN() {
        if (booleanType == null) {
            booleanType = get(Boolean.class);
        }
        return booleanType;
    }

    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<Short> SHORT() {
        if (shortType == null) {
            shortType = get(Short.class);
        }
        return shortType;
    }

    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<Byte> BYTE() {
        if (byteType == null) {
            byteType = get(Byte.class);
        }
        return byteType;
    }

    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<Character> CHARACTER() {
        if (characterType == null) {
            characterType = get(Character.class);
        }
        return characterType;
    }

    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<UUID> UUID() {
        if (uuidType == null) {
            uuidType = get(UUID.class);
        }
        return uuidType;
    }

    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<List<String>> STRING_LIST() {
        if (stringListType == null) {
            // An anonymous TypeKey subclass is used because a class literal cannot name
            // List<String>, so the TypeKey overload of get is needed here.
            stringListType = get(new TypeKey<List<String>>() {});
        }
        return stringListType;
    }

    /**
     * Throwing here also stops instances from being made through reflection, not just through
     * ordinary code.
     */
    private PreferenceTypes() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
