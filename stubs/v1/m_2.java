// Stand-in for a media extractor (shrinker name v1.m_2) made with a mode and flags.
package v1;

public class m_2 implements b1.o {
    public final int mode;
    public final int flags;

    public m_2(int mode, int flags) {
        this.mode = mode;
        this.flags = flags;
    }
}
