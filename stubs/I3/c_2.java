// Stand-in for the vendor app-config library's instance (shrinker name): a() is the current instance,
// made by the library's start-up provider (I3.InitProvider) or by M3.c_2.d.
package I3;

public abstract class c_2 {
    public static c_2 a() {
        return M3.c_2.current();
    }
}
