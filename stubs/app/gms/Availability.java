// Stand-in for Play services base's shared GoogleApiAvailability instance.
package app.gms;

public final class Availability {
    public static final AvailabilityChecker INSTANCE = new AvailabilityChecker();
}
