// Plain stand-in for media3 DataSourceInputStream (merged library code; called members only).
package datasource;

public class SourceInputStream {
}
