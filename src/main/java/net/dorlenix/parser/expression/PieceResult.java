/*
 * Tells build what to do after a piece reads a character: TAKE, REPLACE_TAKE and CONTINUE consume
 * it, while the LEAVE variants do not. TAKE and LEAVE finish the piece, the REPLACE variants swap
 * in the result of replace, and CONTINUE keeps reading.
 */
package net.dorlenix.parser.expression;

public enum PieceResult {
    TAKE,
    LEAVE,
    REPLACE_TAKE,
    REPLACE_LEAVE,
    CONTINUE;
}
