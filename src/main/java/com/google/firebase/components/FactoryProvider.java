package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Provider that calls the factory with the container on every get(). Lazy adds the caching.
 */
final class FactoryProvider implements Provider {

  private final ComponentFactory factory;
  private final ComponentContainer container;

  private FactoryProvider(ComponentFactory factory, ComponentContainer container) {
    this.factory = factory;
    this.container = container;
  }

  public static Provider of(ComponentFactory factory, ComponentContainer container) {
    return new FactoryProvider(factory, container);
  }

  @Override
  public final Object get() {
    return factory.create(container);
  }
}
