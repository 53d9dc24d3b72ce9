package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;

/**
 * Runnable that delivers one event to the handler stored as the key of a subscriber entry.
 */
final class zzi implements Runnable {

  private final Map.Entry a;
  private final Event b;

  private zzi(Map.Entry entry, Event event) {
    this.a = entry;
    this.b = event;
  }

  public static Runnable a(Map.Entry entry, Event event) {
    return new zzi(entry, event);
  }

  @Override
  public final void run() {
    ((EventHandler) this.a.getKey()).handle(this.b);
  }
}
