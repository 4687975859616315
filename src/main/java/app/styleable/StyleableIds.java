/*
 * Holds two fixed integer attribute-identifier arrays, one with two entries and one with seven, as
 * shared static constants.
 */
package app.styleable;

public abstract class StyleableIds {
    public static final int[] shortAttrIds = {
        2130969187,
        2130969587
    };

    public static final int[] longAttrIds = {
        16842931,
        2130969199,
        2130969200,
        2130969201,
        2130969250,
        2130969260,
        2130969261
    };
}
