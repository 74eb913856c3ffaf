// Plain stand-in for the ML Kit vision Play services client (merged library code; called members only).
package clients;

import android.content.Context;

import app.gms.AvailabilityChecker;
import support.ClientTag;

public class VisionApiClient {
    public static final Object API = new Object();

    public VisionApiClient(Context context, Object options, Object api, ClientTag tag, AvailabilityChecker availability) {
    }
}
