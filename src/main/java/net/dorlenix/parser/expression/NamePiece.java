/*
 * Collects letters, digits and the given extra characters into a name. The first other character
 * returns LEAVE, so it stays unconsumed and build ends the name there. With specialChars "_",
 * input "foo_1+" yields "foo_1", and '+' is scanned next.
 */
package net.dorlenix.parser.expression;

import net.dorlenix.parser.util.FilePointer;

public class NamePiece extends ExpressionPiece {
    private final String specialChars;
    private final StringBuilder sb = new StringBuilder();

    public NamePiece(final FilePointer ptr, final String specialChars) {
        super(ptr);
        this.specialChars = specialChars;
    }

    @Override
    public PieceResult read(final char c, final FilePointer ptr) {
        if (!check(c, specialChars))
            return PieceResult.LEAVE;
        sb.append(c);
        return PieceResult.CONTINUE;
    }

    public String name() {
        return sb + "";
    }

    @Override
    public String toString() {
        return name();
    }

    /**
     * This is the same test read uses; an empty specialChars allows only letters and digits.
     */
    public static boolean check(final char c, final String specialChars) {
        return Character.isLetterOrDigit(c) || specialChars.indexOf(c) >= 0;
    }
}
