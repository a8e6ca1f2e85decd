/*
 * Tests that concurrent runs of one key share the first run's value, that a failing run still lets
 * later runs of the key start, and that forget makes the next run of a key start its own run.
 */
package cc.talbetia.repo.singleflight;

import static org.junit.Assert.*;

import java.util.concurrent.FutureTask;
import org.junit.Test;

/**
 * Tests of Singleflight's run and forget.
 */
public class SingleflightTest {
    private final Singleflight sf = new Singleflight();

    @Test(timeout = 5000)
    public void runSharesOneRun() throws Exception {
        FutureTask<String> second = new FutureTask<>(() -> sf.run("k", () -> "second"));
        Thread t = new Thread(second);
        String first = sf.run("k", () -> {
            t.start();
            // Spins until the second thread parks, so it joins while this run is still in flight
            // rather than after it ends.
            while (t.getState() != Thread.State.WAITING) {
                Thread.yield();
            }
            return "first";
        });
        assertEquals("first", first);
        assertEquals("first", second.get());
        assertThrows(RuntimeException.class, () -> sf.run("k", () -> {
            throw new RuntimeException();
        }));
        // A fresh value here shows the failed run did not leave the key stuck.
        assertEquals("new", sf.run("k", () -> "new"));
    }

    @Test(timeout = 5000)
    public void forgetStartsAnew() throws Exception {
        sf.forget("k");
        FutureTask<String> own = new FutureTask<>(() -> sf.run("k", () -> "own"));
        sf.run("k", () -> {
            sf.forget("k");
            // Runs synchronously on this thread inside the first run, so it must start a new run
            // instead of sharing "first".
            own.run();
            return "first";
        });
        assertEquals("own", own.get());
    }
}
