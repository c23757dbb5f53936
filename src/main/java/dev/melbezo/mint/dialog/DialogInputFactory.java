/*
 * Turns preferences into Paper dialog inputs: a boolean toggle, a text box, or a numeric range
 * slider. createInput and createInputWithLabel sanitize the preference key and pass it to
 * createInputForPreference. That method first checks for a Numeric preference, whose min and max
 * bound the slider and clamp its initial value. Otherwise it dispatches on the type's class to
 * unbounded ranges, as createInputForType does for a bare type. Enum types get null from every
 * builder, so callers use requiresSelectionDialog and getEnumClass to handle them separately.
 */
package dev.melbezo.mint.dialog;

import dev.melbezo.mint.preferences.Preference;
import dev.melbezo.mint.preferences.PreferenceType;

import io.papermc.paper.registry.data.dialog.input.BooleanDialogInput;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.input.NumberRangeDialogInput;
import io.papermc.paper.registry.data.dialog.input.TextDialogInput;

import net.kyori.adventure.text.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Factory for creating DialogInput instances from Preference types.
 */
public final class DialogInputFactory {

    /**
     * Every text input gets this width and length limit.
     */
    private static final int DEFAULT_TEXT_WIDTH = 200;
    private static final int DEFAULT_TEXT_MAX_LENGTH = 256;

    private static final float DEFAULT_NUMBER_MIN = 0f;
    private static final float DEFAULT_NUMBER_MAX = 100f;

    /**
     * Only static members, so instantiation is blocked.
     */
    private DialogInputFactory() {
    }

    /**
     * Labels the input with the preference's display name and returns null for enums or any class
     * no branch matches.
     */
    @Nullable
    public static <T> DialogInput createInput(Preference<T> preference, T currentValue) {
        String key = sanitizeKey(preference.key().asString());
        Component label = preference.displayName();

        return createInputForPreference(preference, key, label, currentValue);
    }

    /**
     * Same as createInput, but the caller supplies the label.
     */
    @Nullable
    public static <T> DialogInput createInputWithLabel(Preference<T> preference, T currentValue, Component label) {
        String key = sanitizeKey(preference.key().asString());

        return createInputForPreference(preference, key, label, currentValue);
    }

    public static String sanitizeKey(String key) {
        // Each character outside ASCII letters, digits and underscore becomes one underscore, so
        // the length is kept: "mint:chat.volume" becomes "mint_chat_volume", and "a:b" and "a.b"
        // both become "a_b".
        return key.replaceAll("[^a-zA-Z0-9_]", "_");
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private static <T> DialogInput createInputForPreference(
        Preference<T> preference,
        String key,
        Component label,
        T currentValue
    ) {
        PreferenceType<T> type = preference.type();
        Class<?> typeClass = type.preferenceClass();

        // Check if this is a Numeric preference and use its min/max bounds
        if (preference instanceof Preference.Numeric<?> numericPref) {
            // Numeric preferences get their own bounds instead of the unbounded defaults below. A
            // Numeric preference whose class is none of these six returns null and never reaches
            // the boolean or string checks.
            if (typeClass == Integer.class || typeClass == int.class) {
                return createIntegerInput(key, label, (Integer) currentValue,
                    getMinAsFloat(numericPref), getMaxAsFloat(numericPref));
            }
            if (typeClass == Long.class || typeClass == long.class) {
                return createLongInput(key, label, (Long) currentValue,
                    getMinAsFloat(numericPref), getMaxAsFloat(numericPref));
            }
            if (typeClass == Float.class || typeClass == float.class) {
                return createFloatInput(key, label, (Float) currentValue,
                    getMinAsFloat(numericPref), getMaxAsFloat(numericPref));
            }
            if (typeClass == Double.class || typeClass == double.class) {
                return createDoubleInput(key, label, (Double) currentValue,
                    getMinAsFloat(numericPref), getMaxAsFloat(numericPref));
            }
            if (typeClass == Short.class || typeClass == short.class) {
                return createShortInput(key, label, (Short) currentValue,
                    getMinAsFloat(numericPref), getMaxAsFloat(numericPref));
            }
            if (typeClass == Byte.class || typeClass == byte.class) {
                return createByteInput(key, label, (Byte) currentValue,
                    getMinAsFloat(numericPref), getMaxAsFloat(numericPref));
            }
            return null;
        }

        // Enums need a selection dialog, skip here
        if (typeClass.isEnum()) {
            return null;
        }

        // Fall back to type-based detection for non-Numeric preferences
        if (typeClass == Boolean.class || typeClass == boolean.class) {
            // The cast holds because the class check just matched T; a null currentValue passes
            // through and each builder treats it as its default.
            return createBooleanInput(key, label, (Boolean) currentValue);
        }

        if (typeClass == String.class) {
            return createTextInput(key, label, (String) currentValue);
        }

        if (typeClass == Integer.class || typeClass == int.class) {
            return createIntegerInput(key, label, (Integer) currentValue);
        }

        if (typeClass == Long.class || typeClass == long.class) {
            return createLongInput(key, label, (Long) currentValue);
        }

        if (typeClass == Float.class || typeClass == float.class) {
            return createFloatInput(key, label, (Float) currentValue);
        }

        if (typeClass == Double.class || typeClass == double.class) {
            return createDoubleInput(key, label, (Double) currentValue);
        }

        if (typeClass == Short.class || typeClass == short.class) {
            return createShortInput(key, label, (Short) currentValue);
        }

        if (typeClass == Byte.class || typeClass == byte.class) {
            return createByteInput(key, label, (Byte) currentValue);
        }

        return null;
    }

    /**
     * Runs the same dispatch as the non-Numeric path, without bounds. The key is used as given,
     * not passed through sanitizeKey, so callers sanitize it themselves.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> DialogInput createInputForType(PreferenceType<T> type, String key, Component label, T currentValue) {
        Class<?> typeClass = type.preferenceClass();

        if (typeClass.isEnum()) {
            return null;
        }

        if (typeClass == Boolean.class || typeClass == boolean.class) {
            return createBooleanInput(key, label, (Boolean) currentValue);
        }

        if (typeClass == String.class) {
            return createTextInput(key, label, (String) currentValue);
        }

        if (typeClass == Integer.class || typeClass == int.class) {
            return createIntegerInput(key, label, (Integer) currentValue);
        }

        if (typeClass == Long.class || typeClass == long.class) {
            return createLongInput(key, label, (Long) currentValue);
        }

        if (typeClass == Float.class || typeClass == float.class) {
            return createFloatInput(key, label, (Float) currentValue);
        }

        if (typeClass == Double.class || typeClass == double.class) {
            return createDoubleInput(key, label, (Double) currentValue);
        }

        if (typeClass == Short.class || typeClass == short.class) {
            return createShortInput(key, label, (Short) currentValue);
        }

        if (typeClass == Byte.class || typeClass == byte.class) {
            return createByteInput(key, label, (Byte) currentValue);
        }

        return null;
    }

    /**
     * A null min means no lower bound, so the most negative finite float is used. Converting to
     * float can round large bounds: an int min of 16777217 becomes 16777216.
     */
    private static float getMinAsFloat(Preference.Numeric<?> numericPref) {
        Number min = numericPref.min();
        return min != null ? min.floatValue() : -Float.MAX_VALUE;
    }

    /**
     * A null max falls back to the largest finite float.
     */
    private static float getMaxAsFloat(Preference.Numeric<?> numericPref) {
        Number max = numericPref.max();
        return max != null ? max.floatValue() : Float.MAX_VALUE;
    }

    /**
     * True exactly for the types the builders return null for because they are enums.
     */
    public static boolean requiresSelectionDialog(PreferenceType<?> type) {
        return type.preferenceClass().isEnum();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <E extends Enum<E>> Class<E> getEnumClass(PreferenceType<?> type) {
        Class<?> prefClass = type.preferenceClass();
        // Only isEnum is checked; the E that callers get is inferred at the call site, and the
        // cast does not verify it.
        if (prefClass.isEnum()) {
            return (Class<E>) prefClass;
        }
        return null;
    }

    private static BooleanDialogInput createBooleanInput(String key, Component label, Boolean value) {
        // A null value starts unchecked; the strings "true" and "false" are what the dialog
        // submits for each state.
        return DialogInput.bool(key, label)
            .initial(value != null && value)
            .onTrue("true")
            .onFalse("false")
            .build();
    }

    private static TextDialogInput createTextInput(String key, Component label, String value) {
        // A null value starts as an empty box.
        return DialogInput.text(key, label)
            .width(DEFAULT_TEXT_WIDTH)
            .initial(value != null ? value : "")
            .maxLength(DEFAULT_TEXT_MAX_LENGTH)
            .build();
    }

    private static NumberRangeDialogInput createIntegerInput(String key, Component label, Integer value) {
        // The int limits are widened to float, so the max becomes 2147483648. A null value starts
        // at 0, and step 1 keeps whole numbers.
        return DialogInput.numberRange(key, label, Integer.MIN_VALUE, Integer.MAX_VALUE)
            .initial(value != null ? value.floatValue() : 0f)
            .step(1f)
            .build();
    }

    private static NumberRangeDialogInput createIntegerInput(String key, Component label, Integer value, float min, float max) {
        // A null value starts at 0 before clamping, so with min 5 the slider opens at 5.
        float initial = value != null ? value.floatValue() : 0f;
        // Clamps into the bounds: with min 0 and max 10, a value of 15 gives min(10, 15) = 10,
        // then max(0, 10) = 10. A value of -3 gives max(0, -3) = 0.
        initial = Math.max(min, Math.min(max, initial));
        return DialogInput.numberRange(key, label, min, max)
            .initial(initial)
            .step(1f)
            .build();
    }

    private static NumberRangeDialogInput createLongInput(String key, Component label, Long value) {
        // The long limits become about ±9.22e18 as floats, and values beyond 2^24 lose precision
        // in the initial position.
        return DialogInput.numberRange(key, label, Long.MIN_VALUE, Long.MAX_VALUE)
            .initial(value != null ? value.floatValue() : 0f)
            .step(1f)
            .build();
    }

    private static NumberRangeDialogInput createLongInput(String key, Component label, Long value, float min, float max) {
        // The same null default and clamp as the int version, applied after the long is converted
        // to float.
        float initial = value != null ? value.floatValue() : 0f;
        initial = Math.max(min, Math.min(max, initial));
        return DialogInput.numberRange(key, label, min, max)
            .initial(initial)
            .step(1f)
            .build();
    }

    private static NumberRangeDialogInput createFloatInput(String key, Component label, Float value) {
        // Spans every finite float, with step 0.1 for fractional values.
        return DialogInput.numberRange(key, label, -Float.MAX_VALUE, Float.MAX_VALUE)
            .initial(value != null ? value : 0f)
            .step(0.1f)
            .build();
    }

    private static NumberRangeDialogInput createFloatInput(String key, Component label, Float value, float min, float max) {
        // The float value is used directly, with no conversion before the clamp.
        float initial = value != null ? value : 0f;
        initial = Math.max(min, Math.min(max, initial));
        return DialogInput.numberRange(key, label, min, max)
            .initial(initial)
            .step(0.1f)
            .build();
    }

    private static NumberRangeDialogInput createDoubleInput(String key, Component label, Double value) {
        // Doubles share the float range, and floatValue turns a double beyond that range into
        // infinity for the initial position.
        return DialogInput.numberRange(key, label, -Float.MAX_VALUE, Float.MAX_VALUE)
            .initial(value != null ? value.floatValue() : 0f)
            .step(0.1f)
            .build();
    }

    private static NumberRangeDialogInput createDoubleInput(String key, Component label, Double value, float min, float max) {
        // Converts to float first, so the clamp compares float values.
        float initial = value != null ? value.floatValue() : 0f;
        initial = Math.max(min, Math.min(max, initial));
        return DialogInput.numberRange(key, label, min, max)
            .initial(initial)
            .step(0.1f)
            .build();
    }

    private static NumberRangeDialogInput createShortInput(String key, Component label, Short value) {
        // Every short value is exact as a float, so the full range converts without rounding.
        return DialogInput.numberRange(key, label, Short.MIN_VALUE, Short.MAX_VALUE)
            .initial(value != null ? value.floatValue() : 0f)
            .step(1f)
            .build();
    }

    private static NumberRangeDialogInput createShortInput(String key, Component label, Short value, float min, float max) {
        // The same default-then-clamp pattern as the others, with step 1 for whole numbers.
        float initial = value != null ? value.floatValue() : 0f;
        initial = Math.max(min, Math.min(max, initial));
        return DialogInput.numberRange(key, label, min, max)
            .initial(initial)
            .step(1f)
            .build();
    }

    private static NumberRangeDialogInput createByteInput(String key, Component label, Byte value) {
        // The byte range of -128 to 127 is passed unchanged.
        return DialogInput.numberRange(key, label, Byte.MIN_VALUE, Byte.MAX_VALUE)
            .initial(value != null ? value.floatValue() : 0f)
            .step(1f)
            .build();
    }

    private static NumberRangeDialogInput createByteInput(String key, Component label, Byte value, float min, float max) {
        float initial = value != null ? value.floatValue() : 0f;
        // Clamping keeps the initial value inside the preference's bounds even when the stored
        // byte lies outside them.
        initial = Math.max(min, Math.min(max, initial));
        return DialogInput.numberRange(key, label, min, max)
            .initial(initial)
            .step(1f)
            .build();
    }
}
