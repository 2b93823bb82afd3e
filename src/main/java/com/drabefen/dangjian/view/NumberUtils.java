/*
 * Compares floats for near equality: values whose difference is below 1.0E-7 count as equal.
 */
package com.drabefen.dangjian.view;

public class NumberUtils {

    private static final float EPSILON = 1.0E-7F;

    public static boolean equals(float a, float b) {
        return equals(a, b, EPSILON);
    }

    private static boolean equals(double a, double b, double epsilon) {
        return Math.abs(a - b) < epsilon;
    }


}
