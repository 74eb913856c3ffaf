// Plain stand-in for the Flutter Scribe channel (merged library code; called members only).
package input;

public class InputConnectionHost {
    public Object listener;
}
