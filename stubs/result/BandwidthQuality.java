// Stand-in for Play services nearby's BandwidthInfo.
package result;

public final class BandwidthQuality {
    public final int quality;

    public BandwidthQuality(int quality) {
        this.quality = quality;
    }
}
