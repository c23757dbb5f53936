package dev.melbezo.mint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Default implementation of {@link ServiceHolder} using a concurrent sorted map
 * with priority-based caching for efficient retrieval.
 *
 * @param <T> the service type held by this holder
 * @since 1.0
 */
final class ServiceHolderImpl<T> implements ServiceHolder<T> {

    private final ConcurrentSkipListMap<Integer, List<T>> services;
    private volatile T cachedService;
    private volatile int cachedPriority = Integer.MIN_VALUE;

    /**
     * Constructs a new ServiceHolder with reverse ordering for priorities.
     * Higher priority values are sorted first.
     */
    ServiceHolderImpl() {
        this.services = new ConcurrentSkipListMap<>(Comparator.reverseOrder());
    }

    @Override
    public void register(T service, int priority) {
        // Newest first within a priority, as get() returns the newest of the highest.
        this.services.computeIfAbsent(priority, p -> new CopyOnWriteArrayList<>()).add(0, service);

        if (priority >= this.cachedPriority) {
            this.cachedService = service;
            this.cachedPriority = priority;
        }
    }

    @Override
    public T get() {
        return this.cachedService;
    }

    @Override
    public List<T> getAll() {
        List<T> all = new ArrayList<>();
        this.services.values().forEach(all::addAll);
        return all;
    }
}
