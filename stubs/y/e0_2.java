// Plain stand-in for CameraX SafeCloseImageReaderProxy (merged library code; called members only).
package y;

public abstract class e0_2 {
    public final Object a = new Object();
    public int c;

    public abstract void d(E.j0_2 reader);
}
