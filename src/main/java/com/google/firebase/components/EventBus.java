package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Event bus keyed by event type, each handler paired with the executor it runs on. Until
 * enablePublishingAndFlushPending() is called, published events are queued rather than delivered.
 */
class EventBus implements Publisher, Subscriber {

  private final Executor defaultExecutor;
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap =
      new HashMap<>();
  // Events published before enablePublishingAndFlushPending() is called are held here instead of
  // being dispatched.
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

  EventBus(Executor defaultExecutor) {
    this.defaultExecutor = defaultExecutor;
  }

  @Override
  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);

    synchronized (this) {
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    // Handlers are dispatched outside the lock, so they never run while this monitor is held. The
    // entry set is a live view of a ConcurrentHashMap, so a concurrent subscribe does not break
    // the loop.
    for (Map.Entry<EventHandler<Object>, Executor> entry : getHandlers(event)) {
      entry.getValue().execute(EventDelivery.of(entry, event));
    }
  }

  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
    Map<EventHandler<Object>, Executor> subscribers = handlerMap.get(event.getType());
    if (subscribers == null) {
      return Collections.emptySet();
    }
    return subscribers.entrySet();
  }

  /**
   * Registers a subscriber.
   *
   * <p>Whenever publish() method is called with type T, we will be notified with the given action.
   * The action will be executed by using the provided executor.
   */
  @Override
  public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);
    if (!handlerMap.containsKey(type)) {
      handlerMap.put(type, new ConcurrentHashMap<>());
    }
    // Subscribing the same handler twice for one type replaces its executor, and it is still
    // called only once per event.
    handlerMap.get(type).put((EventHandler<Object>) handler, executor);
  }

  /**
   * Subscribe to events of a type.
   *
   * <p>We will be notified with the given action and executed on the default executor.
   *
   * @param type type of event to subscribe
   * @param handler action to be executed, whenever events of the specified type is published
   */
  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, defaultExecutor, handler);
  }

  /**
   * Queued events are released only once, and later calls find the queue null and do nothing. The
   * queue is detached under the lock and replayed outside it through publish(), in the order
   * queued, to the subscribers present at replay.
   */
  final void enablePublishingAndFlushPending() {
    Queue<Event<?>> pending = null;
    synchronized (this) {
      if (pendingEvents != null) {
        pending = pendingEvents;
        pendingEvents = null;
      }
    }

    if (pending != null) {
      for (Event<?> event : pending) {
        publish(event);
      }
    }
  }
}
