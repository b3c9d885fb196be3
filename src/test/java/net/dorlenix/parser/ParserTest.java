/*
 * Tests the Parser end to end on short texts. parser(text) registers names, a one-character Sym
 * for any other character, a group folding '(' and ')' into Parens, and STATEMENT, which ends a
 * sentence at the first ';'. The tests check piece places, comment hand-back, nested groups, the
 * order in which patterns are tried, reading from files and streams, the pre and pieceFinish
 * hooks, fault messages with their places, and null or blank argument checks. Expected results are
 * compared through toString, so Sym, Words and the places helper must keep their exact formats.
 */
package net.dorlenix.parser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.dorlenix.parser.expression.CommentPiece;
import net.dorlenix.parser.expression.ExpressionPiece;
import net.dorlenix.parser.expression.GroupPiece;
import net.dorlenix.parser.expression.NamePiece;
import net.dorlenix.parser.expression.PieceResult;
import net.dorlenix.parser.pattern.ParsePattern;
import net.dorlenix.parser.pattern.PatternResult;
import net.dorlenix.parser.pattern.Sentence;
import net.dorlenix.parser.util.FilePointer;
import net.dorlenix.parser.util.ParserException;
import net.dorlenix.parser.util.Pointable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ParserTest {
    /** The caller's sentence: the pieces before a ';'. */
    static final class Words extends Sentence {
        final List<ExpressionPiece> pieces;

        Words(final FilePointer ptr, final List<ExpressionPiece> pieces) {
            super(ptr);
            this.pieces = List.copyOf(pieces);
        }

        @Override
        public String toString() {
            return pieces.toString();
        }
    }

    static final class Parens extends GroupPiece {
        Parens(final FilePointer ptr, final List<ExpressionPiece> content) {
            super(ptr, content);
        }
    }

    /**
     * A one-character symbol. '#' comments to the end of the line and hands back to no piece; '@'
     * comments up to the next star and slash, then hands the rest to a name that may start with
     * a minus.
     */
    static final class Sym extends ExpressionPiece {
        private char c;

        Sym(final FilePointer ptr) {
            super(ptr);
        }

        @Override
        public PieceResult read(final char c, final FilePointer ptr) {
            // Every call answers TAKE or REPLACE_TAKE, never CONTINUE, so each Sym holds exactly
            // one character.
            this.c = c;
            return c == '#' || c == '@' ? PieceResult.REPLACE_TAKE : PieceResult.TAKE;
        }

        @Override
        public ExpressionPiece replace(final FilePointer ptr) {
            return c == '#' ? new CommentPiece(ptr, true, null) : new CommentPiece(ptr, false, new NamePiece(ptr, "-"));
        }

        @Override
        public String toString() {
            return "" + c;
        }
    }

    static boolean is(final ExpressionPiece piece, final char c) {
        return piece instanceof Sym && piece.toString().equals("" + c);
    }

    /**
     * Matches from the first piece to the first ';', which is counted in the length but left out
     * of the sentence; the sentence takes the first piece's place. For "; a;" the ';' is at index
     * 0, giving length 1 and an empty Words at the ';'.
     */
    static final ParsePattern<Words> STATEMENT = pieces -> {
        for (int i = 0; i < pieces.size(); i++)
            if (is(pieces.get(i), ';'))
                return new PatternResult<>(i + 1, new Words(pieces.get(0).pointer(), pieces.subList(0, i)));
        return null;
    };

    static Parser<Words> names(final Parser<Words> parser) {
        return parser.piece((c, ptr) -> NamePiece.check(c, "_"), (c, ptr) -> new NamePiece(ptr, "_"));
    }

    static Parser<Words> pieces(final Parser<Words> parser) {
        // This one-argument form returns null for name characters to decline them, so only the
        // name piece claims them; two claimants for one character is the "Ambiguous symbol" fault
        // tested below.
        return names(parser).piece((c, ptr) -> NamePiece.check(c, "_") ? null : new Sym(ptr));
    }

    static Parser<Words> parser(final String text) {
        return pieces(Parser.parser("t", text))
                .group(p -> is(p, '('), p -> is(p, ')'), (Sym l, Sym r, List<ExpressionPiece> content) -> new Parens(l.pointer(), content))
                .pattern("statement", STATEMENT);
    }

    static String places(final List<? extends Pointable> pieces) {
        return pieces.stream().map(p -> p + "@" + p.pointer()).collect(Collectors.joining(" "));
    }

    static String fails(final Parser<Words> parser) {
        return assertThrows(ParserException.class, parser::build).getMessage();
    }

    @Test
    void tokenizesNamesAndSymbolsSkippingWhitespace() {
        final List<Words> out = parser("ab_1 +\n  c2-d;").build();
        assertEquals(1, out.size());
        // c2 is at 2:3 because the newline restarts the columns and two spaces precede it;
        // whitespace makes no piece.
        assertEquals("ab_1@t:1:1 +@t:1:6 c2@t:2:3 -@t:2:5 d@t:2:6", places(out.get(0).pieces));
    }

    @Test
    void commentsDropTheirTextAndHandBack() {
        assertEquals("[[a, -tail]]", parser("a # x ( y\n@ b / ) ;\n**/-tail;").build().toString());
    }

    @Test
    void groupsFoldNestedBracketPairs() {
        final Words w = parser("f(a (b) c) d;").build().get(0);
        assertEquals("[f, Parens{content=[a, Parens{content=[b]}, c]}, d]", w.toString());
        // A Parens takes the left bracket's place, column 2.
        assertEquals("t:1:2", w.pieces.get(1).pointer().toString());
    }

    @Test
    void patternsMatchInRegistrationOrder() {
        // The empty pattern answers with a length but a null sentence, which adds nothing to the
        // output.
        final ParsePattern<Words> empty = pieces -> is(pieces.get(0), ';') ? new PatternResult<>(1, null) : null;
        // Registered after the statement pattern, the empty pattern never gets the lone ';'.
        assertEquals("[[], [a], [b, c]]", parser("; a; b c;").pattern("empty", empty).build().toString());
        // Registered first, the empty pattern takes the lone ';' and gives no sentence.
        final Parser<Words> first = pieces(Parser.parser("t", "; a; b c;")).pattern("empty", empty).pattern("statement", STATEMENT);
        final List<Words> out = first.build();
        assertEquals("[[a], [b, c]]", out.toString());
        // The ';' at column 1 went to the empty pattern, so the first sentence starts at "a",
        // column 3.
        assertEquals("t:1:3", out.get(0).pointer().toString());
        assertSame(empty, first.pattern("empty"));
        assertEquals(2, first.patterns().length);

        // Built by hand with null places; reading ';' makes the Sym the ';' that is() and both
        // patterns look for.
        final List<ExpressionPiece> pieces = List.of(new Sym(null), new NamePiece(null, ""));
        pieces.get(0).read(';', null);
        assertNull(ParsePattern.matchOne(List.of(), empty));
        // Neither pattern matches a lone name, so matchOne gives null.
        assertNull(ParsePattern.matchOne(pieces.subList(1, 2), empty, STATEMENT));
        assertEquals(1, ParsePattern.matchOne(pieces, STATEMENT, empty).length());
        // match over the lone ';' yields no sentence, since the empty pattern's sentence is null.
        assertEquals(0, ParsePattern.match(pieces.subList(0, 1), empty).size());
    }

    @Test
    void readsFilesAndStreams(@TempDir final Path dir) throws IOException {
        final File file = Files.writeString(dir.resolve("rules.txt"), "a;\n\nb;\n").toFile();
        final Parser<Words> fromFile = pieces(Parser.parser(file)).pattern("s", STATEMENT);
        // The file's name without its extension names the parser and every place it reports.
        assertEquals("rules", fromFile.name());
        assertEquals("rules:3:1", fromFile.end().toString());
        assertEquals("[a]@rules:1:1 [b]@rules:3:1", places(fromFile.build()));

        // A missing file builds to no sentences instead of failing.
        assertTrue(Parser.parser(dir.resolve("missing.txt").toFile()).build().isEmpty());

        // readFrom swaps in the stream's text while the parser keeps its name "t".
        final Parser<Words> fromStream = parser("").readFrom(new ByteArrayInputStream("x;\ny;".getBytes(StandardCharsets.UTF_8)));
        assertEquals("[[x], [y]]", fromStream.build().toString());
        assertEquals("t:2:1", fromStream.end().toString());
        assertEquals("a\n", Parser.parser("n", "a").text());
        assertEquals("n:1:1", Parser.parser("n", "\n\n").end().toString());
    }

    @Test
    void hooksRunBeforeBuildAndSeeEachFinishedPiece() {
        final List<String> seen = new ArrayList<>();
        final Parser<Words> parser = parser("a (b); # c\n").pre(() -> seen.add("pre")).pieceFinish(p -> seen.add(p.toString()));
        parser.build();
        // pre runs first, then pieceFinish sees each finished piece in order: each bracket on its
        // own rather than the Parens, and nothing from the comment.
        assertEquals(List.of("pre", "a", "(", "b", ")", ";"), seen);
        seen.clear();
        // With the whitespace-only text, the second build records nothing in either hook, not even
        // "pre".
        parser.text(" \n").build();
        assertTrue(seen.isEmpty());
    }

    @Test
    void faultsNameTheirPlace() {
        assertEquals("Invalid symbol '$' [t:1:3]", fails(names(Parser.parser("t", "a $"))));
        assertEquals("Ambiguous symbol 'a' [t:1:1]", fails(names(names(Parser.parser("t", "a")))));
        // An '@' comment with no closing star and slash fails at the place after the text's end,
        // column 7.
        final String open = fails(parser("a; @ b"));
        assertTrue(open.startsWith("Expression did not end") && open.endsWith("[t:1:7]"), open);
        assertEquals("unbalanced group [t:2:3]", fails(parser("a;\nb (c (d);")));
        // "b" has no ';' after it, so no pattern takes the leftover piece.
        assertEquals("No pattern matches \"b\" [t:1:4]", fails(parser("a; b")));
    }

    @Test
    void argumentChecksThrow() {
        final Parser<Words> parser = Parser.parser();
        assertThrows(ParserException.class, () -> parser.text(null));
        assertThrows(ParserException.class, () -> parser.readFrom((File) null));
        assertThrows(ParserException.class, () -> parser.readFrom((InputStream) null));
        assertThrows(ParserException.class, () -> parser.piece(null));
        assertThrows(ParserException.class, () -> parser.group(null, p -> true, (l, r, c) -> null));
        assertThrows(ParserException.class, () -> parser.group(p -> true, null, (l, r, c) -> null));
        assertThrows(ParserException.class, () -> parser.group(p -> true, p -> true, null));
        // A blank pattern name is refused just like the null arguments above.
        assertThrows(ParserException.class, () -> parser.pattern(" ", STATEMENT));
    }
}
