// Stand-in for the Firebase components library's Component: only the value factory's body that
// ValueFactory calls, which hands the stored value back.
package com.google.firebase.components;

public final class Component {

    private Component() {
    }

    static Object access$1000(Object value) {
        return value;
    }
}
