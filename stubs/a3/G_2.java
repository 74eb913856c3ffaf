// Plain stand-in for media3 Format (merged library code; called members only).
package a3;

public class G_2 {
}
