// Plain stand-in for a CameraX request (merged library code; called members only).
package y;

public class m0_2 {
}
