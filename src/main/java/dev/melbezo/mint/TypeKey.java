package dev.melbezo.mint;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * Captures generic type information for runtime retrieval.
 *
 * <p>Use with anonymous subclasses to capture generic types:</p>
 * <pre>{@code
 * TypeKey<List<String>> key = new TypeKey<List<String>>() {};
 * Type type = key.getType(); // java.util.List<java.lang.String>
 * }</pre>
 *
 * @param <T> the captured type
 */
@ApiStatus.AvailableSince("1.3.6")
public abstract class TypeKey<T> {

    private final Type type;

    @ApiStatus.AvailableSince("1.3.6")
    protected TypeKey() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException(
                "TypeKey must be created as an anonymous subclass with a type parameter. " +
                    "Example: new TypeKey<String>() {}"
            );
        }
        this.type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    private TypeKey(Type type) {
        this.type = type;
    }

    /** Returns the captured Type */
    @NotNull
    @ApiStatus.AvailableSince("1.3.6")
    public Type getType() {
        return type;
    }

    /** Returns the raw Class (for generic types, returns the raw type) */
    @NotNull
    @ApiStatus.AvailableSince("1.3.6")
    @SuppressWarnings("unchecked")
    public Class<T> getRawClass() {
        if (type instanceof Class) {
            return (Class<T>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<T>) ((ParameterizedType) type).getRawType();
        }
        throw new IllegalStateException("Unable to determine raw class for type: " + type);
    }

    @Override
    @ApiStatus.AvailableSince("1.3.6")
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof TypeKey<?> typeKey) {
            return type.equals(typeKey.type);
        }
        return false;
    }

    @Override
    @ApiStatus.AvailableSince("1.3.6")
    public int hashCode() {
        return Objects.hash(type);
    }

    @Override
    @ApiStatus.AvailableSince("1.3.6")
    public String toString() {
        return "TypeKey<" + type + ">";
    }

    /**
     * Creates a TypeKey for simple (non-generic) classes.
     *
     * @param clazz the class
     * @param <T> the class type
     * @return a TypeKey for the given class
     */
    @NotNull
    @ApiStatus.AvailableSince("1.3.6")
    public static <T> TypeKey<T> of(@NotNull Class<T> clazz) {
        return new SimpleTypeKey<>(clazz);
    }

    /** Internal implementation for simple classes */
    private static final class SimpleTypeKey<T> extends TypeKey<T> {
        private final Class<T> clazz;

        SimpleTypeKey(Class<T> clazz) {
            super(clazz);
            this.clazz = clazz;
        }

        @Override
        @NotNull
        public Type getType() {
            return clazz;
        }

        @Override
        @NotNull
        public Class<T> getRawClass() {
            return clazz;
        }
    }
}
