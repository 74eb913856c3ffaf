// Plain stand-in for media3 FilterableManifest (merged library code; called members only).
package manifest;

import java.util.List;

public interface FilterableManifest {
    Object copy(List<?> keys);
}
