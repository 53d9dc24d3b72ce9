package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Lazy provider. The factory runs at most once, with double-checked locking on the volatile field.
 */
final class zzj<T> implements Provider<T> {

  /**
   * Sentinel for "not yet created", so a null result is still cached.
   */
  private static final Object a = new Object();
  private volatile Object b = a;
  private volatile Provider<T> c;

  zzj(ComponentFactory<T> factory, ComponentContainer container) {
    c = zzk.a(factory, container);
  }

  @Override
  public final T get() {
    Object localValue = b;

    if (localValue == a) {
      synchronized (this) {
        localValue = b;
        if (localValue == a) {
          b = localValue = c.get();
          c = null;
        }
      }
    }

    return (T) localValue;
  }
}
