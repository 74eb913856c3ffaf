// Plain stand-in for media3 ParserException (merged library code; called members only).
package parsing;

public class ParseFailure extends Exception {
}
