/*
 * Static state shared across the calculator: an orientation flag, the running main activity, and
 * starting process and answer texts.
 */
package com.dalvevex.arbcalculator;

import arb.mhm.arbstandard.ArbGlobal;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ArbGlobalCalculator extends ArbGlobal {

    public static boolean isPortrait = true;

    public static ArbMainCalculator act = null;

    public static String startProcess = "";
    public static String startAnswer = "";
}
