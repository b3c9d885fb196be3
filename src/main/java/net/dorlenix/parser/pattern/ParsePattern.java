/*
 * Tries patterns against a list of expression pieces to turn it into sentences: each pattern
 * returns either null or a result with the number of pieces it consumed, matchOne takes the first
 * non-null result in argument order, and match repeats this on the remaining pieces until none are
 * left.
 */
package net.dorlenix.parser.pattern;

import java.util.LinkedList;
import java.util.List;

import net.dorlenix.parser.expression.ExpressionPiece;
import net.dorlenix.parser.util.ParserException;

@FunctionalInterface
public interface ParsePattern<T extends Sentence> {
    PatternResult<T> parse(List<ExpressionPiece> expressions);

    @SafeVarargs
    static <T extends Sentence> PatternResult<T> matchOne(List<ExpressionPiece> expressions, ParsePattern<T>... patterns) {
        // An empty list yields null without trying any pattern.
        if (expressions.isEmpty()) return null;

        for (ParsePattern<T> pattern : patterns) {
            PatternResult<T> result;
            if ((result = pattern.parse(expressions)) != null)
                return result;
        }

        return null;
    }

    @SafeVarargs
    static <T extends Sentence> LinkedList<T> match(List<ExpressionPiece> expressions, ParsePattern<T>... patterns) throws ParserException {
        expressions = new LinkedList<>(expressions);
        LinkedList<T> sentences = new LinkedList<>();

        PatternResult<T> result;
        while (!expressions.isEmpty()) {
            result = matchOne(expressions, patterns);
            List<ExpressionPiece> finalExpressions = expressions;
            ParserException.ASSERT(result != null, () -> finalExpressions.get(0).pointer(), "No pattern matches \"" + finalExpressions.get(0) + "\"");
            T r = result.result();
            // Results with a null sentence still consume their pieces but add nothing.
            if (r != null) sentences.add(r);
            expressions = expressions.subList(result.length(), expressions.size());
        }

        return sentences;
    }
}
