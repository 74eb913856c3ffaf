// Plain stand-in for firebase-encoders-proto's field tag annotation (merged library code; called members only).
package app.nearby;

public @interface FieldTag {
}
