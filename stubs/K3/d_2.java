// Stand-in for the vendor app-config library's config (shrinker name): values by path ("client/api_key")
// from the config file, custom values (h) first; g is the route policy.
package K3;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class d_2 extends J3.a_2 {
    public final Map<String, String> h = new HashMap<>();
    public I3.b_2 g;
    private JSONObject json;

    public d_2(Context context) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            json = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | org.json.JSONException e) {
            json = new JSONObject();
        }
        g = I3.b_2.of(b("region"));
    }

    @Override
    public String b(String path) {
        String key = O2.a1_2.a(path);
        if (h.containsKey(key)) {
            return h.get(key);
        }
        Object node = json;
        for (String part : key.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(part);
        }
        return node == null || node instanceof JSONObject ? null : node.toString();
    }
}
