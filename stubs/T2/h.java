// Stand-in for Play services nearby's Strategy.
package T2;

public final class h {
    public static final h P2P_CLUSTER = new h(1);

    public final int topology;

    public h(int topology) {
        this.topology = topology;
    }
}
