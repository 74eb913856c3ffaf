// Plain stand-in for a media3 subtitle sample (merged library code; called members only): b is its time.
package y1;

public class a_2 {
    public a3.G_2 a;
    public long b;
    public Object c;
    public long d;
}
