// Stand-in for the Firebase components library's Event: a type and a payload.
package com.google.firebase.events;

public class Event<T> {

    private final Class<T> type;
    private final T payload;

    public Event(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    public Class<T> getType() {
        return type;
    }
}
