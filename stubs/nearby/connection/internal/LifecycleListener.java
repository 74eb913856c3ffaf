// Stand-in for the Play services nearby IConnectionLifecycleListener interface.
package nearby.connection.internal;

public interface LifecycleListener {
}
