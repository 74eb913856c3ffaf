// Plain stand-in for firebase-encoders-proto's integer encoding kind (merged library code; called members only).
package app.nearby;

public enum Scope {
    DEFAULT
}
