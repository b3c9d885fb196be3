package net.dorlenix.parser.util;

/**
 * A place in a parser's text: the parser's name, the line and the column, both counted from 1.
 */
public record FilePointer(String name, int line, int column) {
    /**
     * Printed as "name:line:column", such as "rules:3:1"; fault messages show it in brackets.
     */
    @Override
    public String toString() {
        return name + ':' + line + ':' + column;
    }
}
