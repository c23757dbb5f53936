package dev.melbezo.mint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Default implementation of {@link ServiceHolder} using a concurrent sorted map
 * with priority-based caching for efficient retrieval.
 *
 * @param <T> the service type held by this holder
 * @since 1.0
 */
final class ServiceHolderImpl<T> implements ServiceHolder<T> {

    private final ConcurrentSkipListMap<Integer, T> services;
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
        this.services.put(priority, service);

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
        return new ArrayList<>(this.services.values());
    }
}
