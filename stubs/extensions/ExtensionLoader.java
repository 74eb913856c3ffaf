// Plain stand-in for the media3 extension constructor loader (merged library code; called members only).
package extensions;

import java.lang.reflect.Constructor;

public abstract class ExtensionLoader {
    public abstract Constructor<?> loadConstructor() throws ClassNotFoundException;
}
