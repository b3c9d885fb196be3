/*
 * Builds a group piece from its opening piece, closing piece and the pieces enclosed between them.
 */
package net.dorlenix.parser.group;

import java.util.List;

import net.dorlenix.parser.expression.ExpressionPiece;
import net.dorlenix.parser.expression.GroupPiece;

@FunctionalInterface
public interface GroupSupplier<L extends ExpressionPiece, R extends ExpressionPiece> {
    GroupPiece apply(L left, R right, List<ExpressionPiece> content);
}
