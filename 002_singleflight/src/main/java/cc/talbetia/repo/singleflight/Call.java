package cc.talbetia.repo.singleflight;

import java.util.concurrent.locks.ReentrantLock;

/**
 * One in-flight run of a key: the first caller holds its lock until done, and the callers that
 * share it wait for that before reading its value.
 */
class Call<T> {
    private final ReentrantLock lock = new ReentrantLock();
    private T val;
    private int dups;

    void lock() {
        lock.lock();
    }

    /**
     * Must run on the thread that called lock.
     */
    void done() {
        lock.unlock();
    }

    void await() throws InterruptedException {
        // Returns only after the first caller calls done; unlocking at once lets the other waiters
        // through too.
        lock.lockInterruptibly();
        lock.unlock();
    }

    void incrementDups() {
        dups++;
    }

    void setVal(T val) {
        this.val = val;
    }

    T getVal() {
        return val;
    }
}
