// Plain stand-in for a CameraX value holder (merged library code; called members only).
package holders;

public final class Holder {
    public Object value;
}
