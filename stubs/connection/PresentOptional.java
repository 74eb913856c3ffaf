// Stand-in for the Play services nearby internal Optional.of(value).
package connection;

public final class PresentOptional implements OptionalValue {
    public final Object value;

    public PresentOptional(Object value) {
        this.value = value;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public Object get() {
        return value;
    }
}
