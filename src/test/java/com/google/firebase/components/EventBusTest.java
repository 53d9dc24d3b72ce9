/*
 * Tests EventBus with synchronous executors. Events published before
 * enablePublishingAndFlushPending are held and then delivered once, in publish order, to every
 * subscriber of their type. Each delivery goes through the subscriber's own executor, or through
 * the bus's default one when none was given. After that, publishing delivers at once.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class EventBusTest {

    private static EventHandler<String> recorder(final List<Event<?>> seen) {
        return new EventHandler<String>() {
            @Override
            public void handle(Event<String> event) {
                seen.add(event);
            }
        };
    }

    /**
     * Runs each task on the calling thread after recording its name, so every delivery has
     * finished before publish or flush returns and assertions need no waiting.
     */
    private static Executor counting(final List<String> runs, final String name) {
        return new Executor() {
            @Override
            public void execute(Runnable task) {
                runs.add(name);
                task.run();
            }
        };
    }

    @Test
    public void eventsHeldUntilReleasedThenDeliveredOnceInOrderThroughEachExecutor() {
        List<String> runs = new ArrayList<>();
        List<Event<?>> own = new ArrayList<>();
        List<Event<?>> viaDefault = new ArrayList<>();
        EventBus bus = new EventBus(counting(runs, "default"));
        bus.subscribe(String.class, counting(runs, "own"), recorder(own));
        bus.subscribe(String.class, recorder(viaDefault));
        Event<String> first = new Event<>(String.class, "first");
        Event<String> second = new Event<>(String.class, "second");

        bus.publish(first);
        bus.publish(second);
        // Nothing may reach a handler while publishing is not yet enabled.
        assertEquals(0, own.size() + viaDefault.size());

        bus.enablePublishingAndFlushPending();
        // The second flush must not redeliver; otherwise each list would hold four events.
        bus.enablePublishingAndFlushPending();
        assertEquals(Arrays.<Event<?>>asList(first, second), own);
        assertEquals(Arrays.<Event<?>>asList(first, second), viaDefault);

        Event<String> later = new Event<>(String.class, "later");
        bus.publish(later);
        // No handler subscribes to Integer, so this event must reach neither list nor run any
        // executor.
        bus.publish(new Event<>(Integer.class, 1));
        assertEquals(Arrays.<Event<?>>asList(first, second, later), own);
        assertEquals(Arrays.<Event<?>>asList(first, second, later), viaDefault);
        // Three runs per executor, one each for first, second and later; the Integer event and the
        // second flush add none.
        assertEquals(3, Collections.frequency(runs, "own"));
        assertEquals(3, Collections.frequency(runs, "default"));
    }
}
