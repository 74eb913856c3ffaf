// Plain stand-in for a Flutter platform view creation request (merged library code; called members only).
package platformviews;

public class CreationRequest {
}
