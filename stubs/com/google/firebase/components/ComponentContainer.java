// Stand-in for the Firebase components library's ComponentContainer (no member is called here).
package com.google.firebase.components;

public interface ComponentContainer {
}
