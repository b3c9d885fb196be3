package net.dorlenix.parser.expression;

import net.dorlenix.parser.util.FilePointer;

public class CommentPiece extends ExpressionPiece {
    private final boolean inline;
    private final ExpressionPiece original;
    private char last;

    public CommentPiece(final FilePointer ptr, final boolean inline, final ExpressionPiece original) {
        super(ptr);
        this.inline = inline;
        this.original = original;
    }

    @Override
    public PieceResult read(final char c, final FilePointer ptr) {
        if (inline)
            return c == '\n' ? PieceResult.REPLACE_LEAVE: PieceResult.CONTINUE;
        else if (last == '*' && c == '/')
            return PieceResult.REPLACE_TAKE;
        this.last = c;
        return PieceResult.CONTINUE;
    }

    @Override
    public ExpressionPiece replace(final FilePointer ptr) {
        return original;
    }
}
