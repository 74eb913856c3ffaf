// Plain stand-in for firebase-encoders-proto's field tag value: the tag number and its encoding (merged library code).
package app.nearby;

public final class ConfigEntry {
    public final int tag;
    public final Scope scope;

    public ConfigEntry(int tag, Scope scope) {
        this.tag = tag;
        this.scope = scope;
    }
}
