// Plain stand-in for the CameraX camera repository (merged library code; called members only).
package E;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class K_2 {
    public final Object a = new Object();
    @SuppressWarnings("rawtypes")
    public final Map b = new LinkedHashMap();
    public final Collection<Object> c = new ArrayList<>();
    public V.k_2 d;
}
