// Stand-in for the Play services nearby internal Optional.absent().
package connection;

public final class EmptyOptional implements OptionalValue {
    public static final EmptyOptional INSTANCE = new EmptyOptional();

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public Object get() {
        throw new IllegalStateException("Optional.get() cannot be called on an absent value");
    }
}
