// Plain stand-in for androidx CreationExtras (merged library code; called members only).
package extras;

public class ModelExtras {
}
