package dev.melbezo.mint;

import java.util.List;

import org.jetbrains.annotations.ApiStatus;

/**
 * Generic service holder supporting priority-based registration and retrieval.
 * Services with higher priority values are preferred when multiple services are registered.
 *
 * <p>Example usage:
 * <pre>{@code
 * ServiceHolder<MyService> holder = new ServiceHolderImpl<>();
 *
 * // Register with explicit priority (higher value = higher priority)
 * holder.register(basicService, Priority.NORMAL);
 * holder.register(premiumService, Priority.HIGH);
 *
 * // Get highest priority service
 * MyService active = holder.get(); // Returns premiumService
 *
 * // Get all services sorted by priority (highest first)
 * List<MyService> all = holder.getAll();
 * }</pre>
 *
 * @param <T> the service type held by this holder
 * @since 1.0
 */
@ApiStatus.AvailableSince("1.0")
public interface ServiceHolder<T> {

    @ApiStatus.AvailableSince("1.0")
    enum Priority {
        @ApiStatus.AvailableSince("1.0") LOWEST,  // 0
        @ApiStatus.AvailableSince("1.0") LOW,     // 1
        @ApiStatus.AvailableSince("1.0") NORMAL,  // 2
        @ApiStatus.AvailableSince("1.0") HIGH,    // 3
        @ApiStatus.AvailableSince("1.0") HIGHEST  // 4
    }

    @ApiStatus.AvailableSince("1.0")
    default void register(T t, Priority priority) {
        register(t, priority.ordinal());
    }

    /**
     * Registers a service with the given priority.
     * Higher numeric priority values are preferred when multiple services are registered.
     *
     * @param service  the service to register
     * @param priority the priority for this service (use {@link Priority} enum values)
     * @since 1.0
     */
    @ApiStatus.AvailableSince("1.0")
    void register(T service, int priority);

    /**
     * Retrieves the service with the highest priority.
     * <p>If multiple services share the same highest priority, the most recently registered is returned.</p>
     *
     * @return the highest-priority service, or {@code null} if none registered
     * @since 1.0
     */
    @ApiStatus.AvailableSince("1.0")
    T get();

    /**
     * Retrieves all registered services, sorted by priority (highest first).
     *
     * @return a list of all services ordered by priority
     * @since 1.0
     */
    @ApiStatus.AvailableSince("1.0")
    List<T> getAll();

    /**
     * Checks if a service is currently registered.
     *
     * @return {@code true} if at least one service is registered
     * @since 1.0
     */
    @ApiStatus.AvailableSince("1.0")
    default boolean isLoaded() {
        return get() != null;
    }
}
