/*
 * Pairs predicates that recognize a group's opening and closing pieces with a supplier that builds
 * the group; start and end test single pieces, and group hands a matched pair with its content to
 * the supplier.
 */
package net.dorlenix.parser.group;

import java.util.List;
import java.util.function.Predicate;

import net.dorlenix.parser.expression.ExpressionPiece;
import net.dorlenix.parser.util.ParserException;

public record Grouper<L extends ExpressionPiece, R extends ExpressionPiece>
        (Predicate<ExpressionPiece> start, Predicate<ExpressionPiece> end, GroupSupplier<L, R> supplier) {
    public Grouper {
        ParserException.ASSERT(start != null, "Start group piece predicate is null");
        ParserException.ASSERT(end != null, "End group piece predicate is null");
        ParserException.ASSERT(supplier != null, "Group supplier is null");
    }

    public boolean start(ExpressionPiece toTest) {
        return start.test(toTest);
    }

    public boolean end(ExpressionPiece toTest) {
        return end.test(toTest);
    }

    public ExpressionPiece group(ExpressionPiece left, ExpressionPiece right, List<ExpressionPiece> content) {
        // Casts to L and R are unchecked, so a piece of the wrong type is not rejected here.
        return supplier.apply((L) left, (R) right, content);
    }
}
