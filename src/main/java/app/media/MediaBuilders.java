/*
 * Static helpers that create a picture-in-picture builder, or apply one setting to an existing
 * audio builder and return it so calls can chain. The class holds no state.
 */
package app.media;

import android.app.PictureInPictureParams;
import android.media.AudioFocusRequest;
import android.media.AudioTrack;

public abstract class MediaBuilders {
    public static PictureInPictureParams.Builder newPictureInPictureParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static AudioTrack.Builder withPerformanceMode(
            AudioTrack.Builder builder) {
        return builder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
    }

    public static AudioFocusRequest.Builder withDelayedFocusGain(
            AudioFocusRequest.Builder builder) {
        return builder.setAcceptsDelayedFocusGain(true);
    }
}
