package com.google.firebase.components;

/**
 * Factory that ignores the container and always hands the stored value to Component.access$1000.
 */
final class zzc implements ComponentFactory {

  private final Object a;

  private zzc(Object value) {
    this.a = value;
  }

  public static ComponentFactory a(Object value) {
    return new zzc(value);
  }

  @Override
  public final Object create(ComponentContainer container) {
    return Component.access$1000(a);
  }
}
