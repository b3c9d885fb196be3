/*
 * Holds the pieces that Parser's grouping step gathered between an opening and a closing piece,
 * already nested in turn. It is built from pieces that were already scanned, so read has no role
 * and returns null.
 */
package net.dorlenix.parser.expression;

import java.util.List;

import net.dorlenix.parser.util.FilePointer;

public abstract class GroupPiece extends ExpressionPiece {
    private final List<ExpressionPiece> content;

    public GroupPiece(final FilePointer ptr, final List<ExpressionPiece> content) {
        super(ptr);
        this.content = content;
    }

    @Override
    public final PieceResult read(final char c, final FilePointer ptr) {
        return null;
    }

    public List<ExpressionPiece> content() {
        return content;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{content=" + content + '}';
    }
}
