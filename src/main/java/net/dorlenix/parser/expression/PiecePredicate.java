/*
 * Decides whether a registered supplier is tried for character c at position ptr.
 */
package net.dorlenix.parser.expression;

import net.dorlenix.parser.util.FilePointer;

@FunctionalInterface
public interface PiecePredicate {
    boolean apply(final char c, final FilePointer ptr);
}
