/*
 * Turns a text into a list of sentences in three stages. build scans the text one character at a
 * time: it feeds each character to the one active piece, and when no piece is active it skips
 * whitespace or asks the registered suppliers to start a new one. Finished pieces are collected in
 * text order. group then nests that flat list using the registered groupers, and the result is
 * matched against the patterns in registration order. Text must be set through text or readFrom
 * before build is called, and pieces, groupers and patterns are registered beforehand through the
 * chainable setters.
 */
package net.dorlenix.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.dorlenix.parser.expression.ExpressionPiece;
import net.dorlenix.parser.expression.PiecePredicate;
import net.dorlenix.parser.expression.PieceResult;
import net.dorlenix.parser.expression.PieceSupplier;
import net.dorlenix.parser.group.GroupSupplier;
import net.dorlenix.parser.group.Grouper;
import net.dorlenix.parser.pattern.ParsePattern;
import net.dorlenix.parser.pattern.Sentence;
import net.dorlenix.parser.util.FilePointer;

import static net.dorlenix.parser.util.ParserException.ASSERT;

public final class Parser<T extends Sentence> {
    /**
     * Default name until a constructor or readFrom replaces it; it is stamped into every
     * FilePointer that build creates.
     */
    private String name = "" + this.hashCode();
    private String text = null;
    private final List<ParsePiece> pieces = new LinkedList<>();
    private final List<Grouper<?, ?>> groups = new LinkedList<>();
    private final Map<String, ParsePattern<T>> patterns = new LinkedHashMap<>();
    /**
     * Called with each piece as it finishes, just before it is added to the scanned list; a piece
     * that is swapped out through replace does not trigger it.
     */
    private Consumer<ExpressionPiece> pieceFinish = null;
    /**
     * Run once at the start of each build, before scanning, and skipped when the text is blank.
     */
    private Runnable pre = null;
    /**
     * Points at column 1 of the text's last line and is set by text.
     */
    private FilePointer end;

    public Parser() {
    }

    public Parser(final String name) {
        this.name = name;
    }

    public Parser(final String name, final String text) {
        this(name);
        text(text);
    }

    public Parser(final String name, final InputStream is) throws IOException {
        this(name);
        readFrom(is);
    }

    public Parser(final File f) throws IOException {
        readFrom(f);
    }

    public static <T extends Sentence> Parser<T> parser() {
        return new Parser<>();
    }

    public static <T extends Sentence> Parser<T> parser(final String name) {
        return new Parser<>(name);
    }

    public static <T extends Sentence> Parser<T> parser(final String name, final String text) {
        return new Parser<>(name, text);
    }

    public static <T extends Sentence> Parser<T> parser(final String name, final InputStream is) throws IOException {
        return new Parser<>(name, is);
    }

    public static <T extends Sentence> Parser<T> parser(final File f) throws IOException {
        return new Parser<>(f);
    }

    public String name() {
        return name;
    }

    public String text() {
        return text;
    }

    public Parser<T> text(final String text) {
        ASSERT(text != null, "Parser text is null");
        // The added newline lets a piece that only ends on a character it rejects, such as a name,
        // finish before input runs out, instead of failing the end-of-input check in build.
        this.text = text + '\n';
        this.end = new FilePointer(this.name, Math.max(1, text.split("\n").length), 1);
        return this;
    }

    public Parser<T> readFrom(final File f) throws IOException {
        ASSERT(f != null, "Parser file is null");
        final StringBuilder s = new StringBuilder();
        // A missing file is not an error: the text becomes only newlines, so build returns an
        // empty list.
        if (f.exists()) {
            try (final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)))) {
                String line;
                while ((line = br.readLine()) != null)
                    s.append(line).append('\n');
            }
        }
        // The name is set before text so that the end pointer carries it; only the last extension
        // is dropped, so "rules.v2.txt" becomes "rules.v2".
        final String n = f.getName();
        final int i = n.lastIndexOf('.');
        this.name = i < 0 ? n : n.substring(0, i);
        return this.text(s.append('\n').toString());
    }

    public Parser<T> readFrom(final InputStream is) throws IOException {
        ASSERT(is != null, "Parser stream is null");
        final StringBuilder s = new StringBuilder();
        final BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = br.readLine()) != null)
            s.append(line).append('\n');
        return this.text(s.append('\n').toString());
    }

    public FilePointer end() {
        return end;
    }

    public Parser<T> pre(final Runnable pre) {
        this.pre = pre;
        return this;
    }

    public Parser<T> piece(final PieceSupplier supplier) {
        // The supplier is tried for every non-whitespace character, and it can still decline by
        // returning null.
        return piece((c, ptr) -> true, supplier);
    }

    public Parser<T> piece(final PiecePredicate check, final PieceSupplier supplier) {
        ASSERT(supplier != null, "Parser piece supplier is null");
        pieces.add(new ParsePiece(check, supplier));
        return this;
    }

    public Parser<T> pieceFinish(final Consumer<ExpressionPiece> event) {
        this.pieceFinish = event;
        return this;
    }

    public <L extends ExpressionPiece, R extends ExpressionPiece>
    Parser<T> group(final Predicate<ExpressionPiece> left, final Predicate<ExpressionPiece> right,
                    final GroupSupplier<L, R> supplier) {
        // Groupers are tried in registration order, and the first whose start matches opens a
        // group.
        groups.add(new Grouper<>(left, right, supplier));
        return this;
    }

    public Parser<T> pattern(final String id, final ParsePattern<T> pattern) {
        ASSERT(id != null && !id.isBlank(), "Pattern ID cannot be null or empty");
        // Reusing an id replaces the earlier pattern but keeps that id's first position in the
        // matching order.
        patterns.put(id, pattern);
        return this;
    }

    public ParsePattern<T> pattern(final String id) {
        return patterns.get(id);
    }

    public ParsePattern<T>[] patterns() {
        return patterns.values().toArray(ParsePattern[]::new);
    }

    public List<T> build() {
        if (text.isBlank())
            return Collections.emptyList();

        if (pre != null)
            pre.run();

        // expressions receives finished pieces in text order; last is the piece currently reading,
        // or null between pieces.
        final List<ExpressionPiece> expressions = new LinkedList<>();
        ExpressionPiece last = null;
        FilePointer ptr = null;
        int pos = 0;
        final int len = text.length();
        int line = 1;
        int col = 1;
        while (pos < len) {
            // ptr marks the character about to be read, with a 1-based line and column.
            ptr = new FilePointer(name, line, col);
            final char c = text.charAt(pos);
            if (last != null) {
                final PieceResult r = last.read(c, ptr);
                // The LEAVE results don't consume c, so the same character is read again on the
                // next pass, either by the replacement or by a freshly chosen piece.
                if (r != PieceResult.LEAVE && r != PieceResult.REPLACE_LEAVE) {
                    pos++;
                    if (c == '\n') {
                        line++;
                        col = 1;
                    } else col++;
                }
                // A replacement may be null, which is what the default replace returns; that drops
                // the piece without adding it, and scanning resumes with no active piece.
                if (r == PieceResult.REPLACE_LEAVE || r == PieceResult.REPLACE_TAKE)
                    last = last.replace(ptr);
                else if (r != PieceResult.CONTINUE) {
                    if (pieceFinish != null)
                        pieceFinish.accept(last);
                    expressions.add(last);
                    last = null;
                }
            } else {
                if (Character.isWhitespace(c)) {
                    pos++;
                    if (c == '\n') {
                        line++;
                        col = 1;
                    } else col++;
                } else {
                    // A newly chosen piece does not consume c here: pos stays put, so the next
                    // pass feeds c to its read as its first character.
                    final FilePointer finalPtr = ptr;
                    // Every supplier whose predicate accepts c is asked, and those returning null
                    // are ignored; exactly one piece must remain.
                    final List<ExpressionPiece> found =
                            pieces.stream().filter(piece -> piece.check(c, finalPtr))
                                    .map(piece -> piece.apply(c, finalPtr))
                                    .filter(Objects::nonNull).collect(Collectors.toList());
                    ASSERT(found.size() > 0, () -> finalPtr, "Invalid symbol '" + c + "'");
                    ASSERT(found.size() == 1, () -> finalPtr, "Ambiguous symbol '" + c + "'");
                    last = found.get(0);
                }
            }
        }

        final FilePointer finalPtr = ptr;
        // A piece still open at the end of the text, such as an unclosed block comment, fails here
        // with the pointer of the last character.
        ASSERT(last == null, () -> finalPtr, "Expression did not end (last: " + last + ')');

        return ParsePattern.match(group(expressions), patterns());
    }

    /**
     * Nests a flat piece list. Inside a group only the grouper that opened it is counted, so for
     * "( a ( b ) ) c" depth goes 1,1,2,2,1,0. That yields one group built from the outer
     * parentheses and the recursively grouped "a ( b )", followed by c. Groups of other groupers
     * inside are nested by the recursion, and an end piece with no open group is kept as it is.
     */
    private List<ExpressionPiece> group(final List<ExpressionPiece> content) {
        final LinkedList<ExpressionPiece> result = new LinkedList<>();
        if (content.size() == 0)
            return result;

        Grouper<?, ?> startGrouper = null;
        int start = 0;
        int depth = 0;
        for (int i = 0, limit = content.size(); i < limit; i++) {
            ExpressionPiece current = content.get(i);

            if (depth <= 0) {
                //No group is on the stack yet
                for (final Grouper<?, ?> grouper : groups)
                    if (grouper.start(current)) {
                        startGrouper = grouper;
                        start = i;
                        depth++;
                        break;
                    }
            } else if (startGrouper.start(current))
                depth++;
            else if (startGrouper.end(current)) {
                // The closing piece is replaced by the built group, which the depth-zero check
                // below then adds in place of the whole span.
                if (--depth == 0)
                    current = startGrouper.group(content.get(start), current, group(content.subList(start + 1, i)));
            }

            // The opening piece and everything up to its close are held back while depth is above
            // zero.
            if (depth == 0) //Not in a group
                result.add(current);
        }

        final int finalStart = start;
        // Reports the opening piece of the last group that was opened at the top level.
        ASSERT(depth == 0, () -> content.get(finalStart).pointer(), "unbalanced group");

        return result;
    }

    /**
     * Pairs a predicate with its supplier, so that build can filter first and then create.
     */
    private record ParsePiece(PiecePredicate check, PieceSupplier supplier) {
        public boolean check(final char c, final FilePointer ptr) {
            return this.check.apply(c, ptr);
        }

        public ExpressionPiece apply(final char c, final FilePointer ptr) {
            return this.supplier.apply(c, ptr);
        }
    }
}
