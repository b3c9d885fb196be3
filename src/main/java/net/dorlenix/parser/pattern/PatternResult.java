package net.dorlenix.parser.pattern;

/**
 * Pairs a parsed sentence with how many expression pieces it consumed.
 */
public record PatternResult<T extends Sentence>(int length, T result) {
    public boolean isStatement() {
        return result.isStatement();
    }
}
