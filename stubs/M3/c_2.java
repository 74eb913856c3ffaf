// Stand-in for the vendor app-config library's instance (shrinker name): a holds its options; d makes
// the instance anew; b are the listeners told of a new instance; the class is the lock.
package M3;

import android.content.Context;

import java.util.ArrayList;

public class c_2 extends I3.c_2 {
    public static final ArrayList b = new ArrayList();
    private static c_2 instance;

    public final K3.b_2 a;

    private c_2(K3.b_2 options) {
        this.a = options;
    }

    public static synchronized void d(Context context, K3.b_2 options) {
        instance = new c_2(options);
    }

    public static synchronized c_2 current() {
        return instance;
    }
}
