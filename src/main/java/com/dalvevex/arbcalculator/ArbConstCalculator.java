/*
 * Holds pi and radians, which is two pi, about 6.283.
 */
package com.dalvevex.arbcalculator;

@SuppressWarnings("unused")
public class ArbConstCalculator {

    public static final double pi = 3.141592653589793;
    public static final double radians = 2 * pi;
}
