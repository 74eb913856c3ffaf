// Stand-in for the Play services nearby internal Optional.
package connection;

public interface OptionalValue {
    boolean isPresent();

    Object get();
}
