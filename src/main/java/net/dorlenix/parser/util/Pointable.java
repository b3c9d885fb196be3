/*
 * Holds a file pointer set once at construction for later lookup.
 */
package net.dorlenix.parser.util;

public class Pointable {
    private final FilePointer ptr;

    public Pointable(FilePointer ptr) {
        this.ptr = ptr;
    }

    public FilePointer pointer() {
        return ptr;
    }
}
