/*
 * Base for pieces that build feeds one character at a time; the result of read decides whether the
 * character is taken and whether the piece finishes, swaps or keeps reading.
 */
package net.dorlenix.parser.expression;

import net.dorlenix.parser.util.FilePointer;
import net.dorlenix.parser.util.Pointable;

public abstract class ExpressionPiece extends Pointable {
    public ExpressionPiece(final FilePointer ptr) {
        super(ptr);
    }

    public abstract PieceResult read(char c, FilePointer ptr);

    /**
     * Returns null by default, so a REPLACE result simply drops the piece.
     */
    public ExpressionPiece replace(final FilePointer ptr) {
        return null;
    }
}
