// Stand-in for the Firebase components library's ComponentFactory.
package com.google.firebase.components;

public interface ComponentFactory<T> {

    T create(ComponentContainer container);
}
