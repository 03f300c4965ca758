package com.dalvevex.arbcalculator;

/**
 * Declares no members.
 */
@SuppressWarnings("unused")
public class ArbMegCalculator {
}
