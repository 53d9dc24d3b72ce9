/*
 * Makes a component at most once: the first get() runs the factory with the container, and every
 * later call returns that cached result.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class Lazy<T> implements Provider<T> {

  /**
   * A private sentinel, so that a null result is still cached.
   */
  private static final Object UNINITIALIZED = new Object();
  private volatile Object instance = UNINITIALIZED;
  private volatile Provider<T> provider;

  Lazy(ComponentFactory<T> factory, ComponentContainer container) {
    provider = FactoryProvider.of(factory, container);
  }

  @Override
  public final T get() {
    Object localValue = instance;

    if (localValue == UNINITIALIZED) {
      synchronized (this) {
        localValue = instance;
        // Checked again under the lock because another thread may have set instance since the
        // unlocked read.
        if (localValue == UNINITIALIZED) {
          instance = localValue = provider.get();
          provider = null;
        }
      }
    }

    return (T) localValue;
  }
}
