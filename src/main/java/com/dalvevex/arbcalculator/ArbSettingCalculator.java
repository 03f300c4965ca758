/*
 * Keeps calculator settings in static fields and copies four of them to and from the private
 * preferences file "arb_calculator_scientific". When a key is absent, reloadRegister keeps the
 * field's current value. sizeFont and addSizeFont are never stored.
 */
package com.dalvevex.arbcalculator;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("ALL")
public class ArbSettingCalculator {

    public static boolean isMath = true;

    public static int angleType = 0;
    public static int numberType = 0;

    public static boolean isVibrator = true;

    public static int sizeFont = 6;

    public static final int addSizeFont = 10;

    public static void reloadRegister(Context context) {

        String key = "arb_calculator_scientific";

        SharedPreferences register = context.getSharedPreferences(key, Context.MODE_PRIVATE);

        isMath = register.getBoolean("isMath", isMath);
        angleType = register.getInt("angleType", angleType);
        numberType = register.getInt("numberType", numberType);
        isVibrator = register.getBoolean("isVibrator", isVibrator);
    }

    public static void saveRegister(Context context) {

        String key = "arb_calculator_scientific";

        SharedPreferences register = context.getSharedPreferences(key, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = register.edit();

        editor.putBoolean("isMath", isMath);
        editor.putInt("angleType", angleType);
        editor.putInt("numberType", numberType);
        editor.putBoolean("isVibrator", isVibrator);

        // commit writes synchronously, so the caller blocks until the values are stored.
        editor.commit();
    }
}
