// Stand-in for a media value type (shrinker name v1.r_2), only passed through.
package v1;

public class r_2 {
}
