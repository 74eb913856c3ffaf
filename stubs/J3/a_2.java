// Stand-in for the vendor app-config library's config (shrinker name): d(context) is the app's config,
// read once from the config file it ships (assets/agconnect-services.json).
package J3;

import android.content.Context;

public abstract class a_2 {
    private static K3.d_2 config;

    public static synchronized a_2 d(Context context) {
        if (config == null) {
            config = new K3.d_2(context.getApplicationContext());
        }
        return config;
    }

    public abstract String b(String path);
}
