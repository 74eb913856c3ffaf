// Stand-in for the vendor app-config library's options (shrinker name): a route policy and custom values
// over the app's config file. b(path) is a value, c() the route policy.
package K3;

import android.content.Context;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class b_2 {
    private final Context context;
    private final I3.b_2 routePolicy;
    private final Map<String, String> customValues;

    public b_2(Context context, I3.b_2 routePolicy, InputStream in, Map customValues, List processors) {
        this.context = context;
        this.routePolicy = routePolicy;
        this.customValues = customValues;
    }

    public String b(String path) {
        String key = O2.a1_2.a(path);
        if (customValues.containsKey(key)) {
            return customValues.get(key);
        }
        return J3.a_2.d(context).b(key);
    }

    public I3.b_2 c() {
        if (routePolicy != I3.b_2.b) {
            return routePolicy;
        }
        return ((d_2) J3.a_2.d(context)).g;
    }
}
