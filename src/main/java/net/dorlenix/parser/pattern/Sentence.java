package net.dorlenix.parser.pattern;

import net.dorlenix.parser.util.FilePointer;
import net.dorlenix.parser.util.Pointable;

/**
 * Parsed sentence base holding a file pointer; isStatement is false unless a subclass overrides
 * it.
 */
public abstract class Sentence extends Pointable {
    public Sentence(FilePointer ptr) {
        super(ptr);
    }

    public boolean isStatement() {
        return false;
    }
}
