// Plain stand-in for a Flutter platform view resize callback (merged library code; called members only).
package platformviews;

public class EventForwarder {
}
