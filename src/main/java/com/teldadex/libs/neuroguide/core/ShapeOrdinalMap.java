/*
 * Maps each listed Highlight.Shape ordinal to a fixed number from 1 to 4; any shape not set in the
 * static block keeps 0.
 */
package com.teldadex.libs.neuroguide.core;

/**
 * 形状字典表
 */
public final class ShapeOrdinalMap {
    public static final int[] CASE_BY_ORDINAL = new int[Highlight.Shape.values().length];

    static {
        CASE_BY_ORDINAL[Highlight.Shape.CIRCLE.ordinal()] = 1;
        CASE_BY_ORDINAL[Highlight.Shape.ROUND_RECTANGLE.ordinal()] = 2;
        CASE_BY_ORDINAL[Highlight.Shape.RECTANGLE.ordinal()] = 3;
        CASE_BY_ORDINAL[Highlight.Shape.OVAL.ordinal()] = 4;
    }
}
