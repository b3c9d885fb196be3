/*
 * One short example of the library: reads assignments such as "total = price * (count + 1);" from
 * the file named on the command line, or from standard input when none is named, and prints each
 * with its place. Run from the project's root:
 *
 *   mvn -B -q compile && java -cp target/classes example/Example.java example/sample.txt
 */
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import net.dorlenix.parser.Parser;
import net.dorlenix.parser.expression.CommentPiece;
import net.dorlenix.parser.expression.ExpressionPiece;
import net.dorlenix.parser.expression.GroupPiece;
import net.dorlenix.parser.expression.NamePiece;
import net.dorlenix.parser.expression.PieceResult;
import net.dorlenix.parser.pattern.PatternResult;
import net.dorlenix.parser.pattern.Sentence;
import net.dorlenix.parser.util.FilePointer;
import net.dorlenix.parser.util.ParserException;

public final class Example {
    /**
     * One symbol character. A '/' followed by '/' or '*' turns into a comment that hands back to
     * no piece.
     */
    static final class Symbol extends ExpressionPiece {
        private char symbol;
        private boolean inline;

        Symbol(final FilePointer ptr) {
            super(ptr);
        }

        @Override
        public PieceResult read(final char c, final FilePointer ptr) {
            // A zero char means no character has been read yet. A '/' answers CONTINUE so that the
            // next character is offered here too and decides between division and a comment; every
            // other symbol is complete at once.
            if (symbol == 0) {
                symbol = c;
                return c == '/' ? PieceResult.CONTINUE : PieceResult.TAKE;
            }
            // After '/', any character other than '/' or '*' gets LEAVE, so the piece stays the
            // division symbol '/'.
            if (c != '/' && c != '*')
                return PieceResult.LEAVE;
            inline = c == '/';
            return PieceResult.REPLACE_TAKE;
        }

        @Override
        public ExpressionPiece replace(final FilePointer ptr) {
            return new CommentPiece(ptr, inline, null);
        }

        @Override
        public String toString() {
            return "" + symbol;
        }
    }

    static final class Parens extends GroupPiece {
        Parens(final FilePointer ptr, final List<ExpressionPiece> content) {
            super(ptr, content);
        }

        @Override
        public String toString() {
            return "(" + show(content()) + ")";
        }
    }

    /** One assignment: the name and the pieces of its value. */
    static final class Assignment extends Sentence {
        private final String name;
        private final List<ExpressionPiece> value;

        Assignment(final NamePiece name, final List<ExpressionPiece> value) {
            super(name.pointer());
            this.name = name.name();
            // value arrives as a subList view of the parser's list, and List.copyOf keeps an
            // unmodifiable copy of it.
            this.value = List.copyOf(value);
        }

        @Override
        public String toString() {
            return name + " = " + show(value);
        }
    }

    static String show(final List<ExpressionPiece> pieces) {
        return pieces.stream().map(String::valueOf).collect(Collectors.joining(" "));
    }

    static boolean is(final ExpressionPiece piece, final char c) {
        return piece instanceof Symbol && piece.toString().equals("" + c);
    }

    /** Matches "name = ... ;". */
    static PatternResult<Assignment> assignment(final List<ExpressionPiece> pieces) {
        if (pieces.size() < 2 || !(pieces.get(0) instanceof NamePiece) || !is(pieces.get(1), '='))
            return null;
        // The first ';' after the '=' ends the match. For total, =, price, *, Parens, ; the ';' is
        // at index 5, so the result covers 6 pieces and the value is pieces 2 to 4; with no ';'
        // yet, null is returned.
        for (int i = 2; i < pieces.size(); i++)
            if (is(pieces.get(i), ';'))
                return new PatternResult<>(i + 1, new Assignment((NamePiece) pieces.get(0), pieces.subList(2, i)));
        return null;
    }

    public static void main(final String[] args) throws IOException {
        // Without an argument, reads standard input and names its places "stdin".
        final Parser<Assignment> parser = args.length > 0
                ? Parser.parser(new File(args[0])) : Parser.parser("stdin", System.in);
        parser.piece((c, ptr) -> NamePiece.check(c, "_"), (c, ptr) -> new NamePiece(ptr, "_"))
                .piece((c, ptr) -> "=+-*/();".indexOf(c) >= 0, (c, ptr) -> new Symbol(ptr))
                .group(p -> is(p, '('), p -> is(p, ')'),
                        (Symbol l, Symbol r, List<ExpressionPiece> content) -> new Parens(l.pointer(), content))
                .pattern("assignment", Example::assignment);
        try {
            for (final Assignment assignment : parser.build())
                System.out.println(assignment.pointer() + " " + assignment);
        } catch (final ParserException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
