// Stand-in for a Play services base flag read while checking availability.
package app.gms;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AvailabilityState {
    public static final AtomicBoolean SHARED_FLAG = new AtomicBoolean();
}
