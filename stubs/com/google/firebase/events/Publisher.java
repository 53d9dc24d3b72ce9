// Stand-in for the Firebase components library's Publisher.
package com.google.firebase.events;

public interface Publisher {

    void publish(Event<?> event);
}
