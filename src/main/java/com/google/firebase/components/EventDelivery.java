/*
 * Wraps one event delivery as a Runnable, so an executor can later pass the event to the handler
 * that is the entry's key.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;

final class EventDelivery implements Runnable {

  private final Map.Entry entry;
  private final Event event;

  private EventDelivery(Map.Entry entry, Event event) {
    this.entry = entry;
    this.event = event;
  }

  public static Runnable of(Map.Entry entry, Event event) {
    return new EventDelivery(entry, event);
  }

  /**
   * Casts the entry's key to EventHandler and never reads the entry's value.
   */
  @Override
  public final void run() {
    ((EventHandler) this.entry.getKey()).handle(this.event);
  }
}
