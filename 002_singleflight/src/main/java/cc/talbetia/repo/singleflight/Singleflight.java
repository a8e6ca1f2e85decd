/*
 * Lets concurrent run calls that share a key execute the supplier once: later callers find the
 * stored Call, call await on it and return its value, while the owner removes the entry when done.
 */
package cc.talbetia.repo.singleflight;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

public class Singleflight {
    private final Lock mu = new ReentrantLock();
    private ConcurrentHashMap<String, Call> m;

    public <T> T run(String key, Supplier<T> func) throws InterruptedException {
        mu.lock();
        if (m == null) {
            this.m = new ConcurrentHashMap<>();
        }
        @SuppressWarnings("unchecked")
        Call<T> c = m.get(key);
        // Releasing mu before awaiting lets the owner take mu again later to remove the entry.
        if (c != null) {
            c.incrementDups();
            mu.unlock();
            c.await();
            return c.getVal();
        }
        c = new Call<>();
        c.lock();
        m.put(key, c);
        mu.unlock();

        try {
            c.setVal(func.get());
        } finally {
            c.done();

            mu.lock();
            m.remove(key, c);
            mu.unlock();
        }
        return c.getVal();
    }

    /**
     * The next run for this key starts a new Call, while callers already holding the old one keep
     * using it.
     */
    public void forget(String key) {
        mu.lock();
        // the map is created lazily by run
        if (m != null) {
            m.remove(key);
        }
        mu.unlock();
    }

}
