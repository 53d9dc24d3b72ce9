/*
 * Tests that Lazy calls its factory at most once, passing the given container. A null result is
 * kept rather than retried. ValueFactory.of hands back its value.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class LazyProviderTest {

    @Test
    public void factoryRunsOnceEvenWhenItReturnsNull() {
        final ComponentContainer container = new ComponentContainer() {
        };
        // A one-element array, so the anonymous factory can count its calls.
        final int[] calls = {0};
        Lazy<Object> provider = new Lazy<>(new ComponentFactory<Object>() {
            @Override
            public Object create(ComponentContainer given) {
                assertSame(container, given);
                calls[0]++;
                return null;
            }
        }, container);

        assertNull(provider.get());
        assertNull(provider.get());
        // A second call would mean the null result was not cached.
        assertEquals(1, calls[0]);
    }

    @Test
    public void valueFactoryHandsBackItsValue() {
        Object value = new Object();
        // The container is null, so the value factory must not need it.
        assertSame(value, new Lazy<>(ValueFactory.of(value), null).get());
    }
}
