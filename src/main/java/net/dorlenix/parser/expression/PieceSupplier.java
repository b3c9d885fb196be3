/*
 * Creates a piece for starting character c, or returns null to decline; build requires exactly one
 * non-null piece for each start.
 */
package net.dorlenix.parser.expression;

import net.dorlenix.parser.util.FilePointer;

@FunctionalInterface
public interface PieceSupplier {
    ExpressionPiece apply(final char c, final FilePointer ptr);
}
