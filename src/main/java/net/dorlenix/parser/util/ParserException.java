/*
 * An unchecked parse error whose message can carry a file pointer in brackets, plus ASSERT helpers
 * that throw it when a check is false.
 */
package net.dorlenix.parser.util;

import java.util.function.Supplier;

public class ParserException extends IllegalArgumentException {
    public ParserException(String message) {
        super(message);
    }

    public static void ASSERT(boolean check, String elseMessage) throws ParserException {
        if (!check) throw new ParserException(elseMessage);
    }

    public ParserException(String message, FilePointer ptr) {
        super(message + " [" + ptr + "]");
    }

    public static void ASSERT(boolean check, FilePointer ptr, String elseMessage) throws ParserException {
        if (!check) throw new ParserException(elseMessage, ptr);
    }

    /**
     * The supplier is called only on failure, so the pointer is not computed for passing checks.
     */
    public static void ASSERT(boolean check, Supplier<FilePointer> ptr, String elseMessage) throws ParserException {
        if (!check) throw new ParserException(elseMessage, ptr.get());
    }
}
