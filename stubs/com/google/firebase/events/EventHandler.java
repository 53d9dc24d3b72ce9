// Stand-in for the Firebase components library's EventHandler.
package com.google.firebase.events;

public interface EventHandler<T> {

    void handle(Event<T> event);
}
