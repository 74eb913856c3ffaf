// Plain stand-in for media3 ParsingLoadable.Parser (merged library code; called members only).
package upstream;

import android.net.Uri;

import datasource.SourceInputStream;

import java.io.IOException;

public interface ManifestParser {
    Object loadMedia(Uri uri, SourceInputStream stream) throws IOException;
}
