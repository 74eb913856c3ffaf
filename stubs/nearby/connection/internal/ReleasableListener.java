// Stand-in for a Play services nearby listener stub that reports its open endpoints or transfers as ended when the
// client lets it go.
package nearby.connection.internal;

public interface ReleasableListener {
    void releaseAll();
}
