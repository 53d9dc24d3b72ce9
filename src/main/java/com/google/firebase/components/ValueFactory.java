/*
 * Ignores the container and hands back the same stored value on every create call.
 */
package com.google.firebase.components;

final class ValueFactory implements ComponentFactory {

  private final Object value;

  private ValueFactory(Object value) {
    this.value = value;
  }

  public static ComponentFactory of(Object value) {
    return new ValueFactory(value);
  }

  @Override
  public final Object create(ComponentContainer container) {
    return Component.access$1000(value);
  }
}
