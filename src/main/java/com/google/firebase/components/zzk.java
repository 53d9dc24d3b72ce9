package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Provider that calls the factory with the container on every get(). zzj adds the caching.
 */
final class zzk implements Provider {

  private final ComponentFactory a;
  private final ComponentContainer b;

  private zzk(ComponentFactory factory, ComponentContainer container) {
    this.a = factory;
    this.b = container;
  }

  public static Provider a(ComponentFactory factory, ComponentContainer container) {
    return new zzk(factory, container);
  }

  @Override
  public final Object get() {
    return a.create(b);
  }
}
