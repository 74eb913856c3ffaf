// Plain stand-in for a media3 subtitle sink (merged library code; called members only).
package y1;

import java.util.ArrayList;
import java.util.List;

public abstract class h {
    public final List<Object> c = new ArrayList<>();
    public long j;

    public abstract void f(g_2 entry);
}
