// Plain stand-in for a camera plugin owner (merged library code; called members only).
package o4;

public class m_2 {
}
