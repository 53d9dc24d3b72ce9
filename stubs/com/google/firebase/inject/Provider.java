// Stand-in for the Firebase components library's Provider.
package com.google.firebase.inject;

public interface Provider<T> {

    T get();
}
