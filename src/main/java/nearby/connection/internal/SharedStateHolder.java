/*
 * Holds the shared ContentState; it stays null until SharedInstanceHolder initializes or some code
 * assigns it.
 */
package nearby.connection.internal;

import widget.ContentState;

public abstract class SharedStateHolder {
    public static ContentState state;
}
