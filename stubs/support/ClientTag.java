// Plain stand-in for the ML Kit client tag (merged library code; called members only).
package support;

public final class ClientTag {
    public final String name;

    public ClientTag(String name) {
        this.name = name;
    }
}
