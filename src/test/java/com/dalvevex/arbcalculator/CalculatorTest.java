/*
 * Drives the calculator screen key by key and reads back its process and answer fields. Between
 * them, the tests cover the operators, functions, memory, number bases, angle units, sharing,
 * pasting and settings kept across a restart. keys looks up each button by resource name. eval
 * clears the screen, types the keys, presses Equals and reads the answer. result skips the keys
 * and hands a process text straight to the screen's getResult, to pin down parsing rules and the
 * inputs that must throw. The static settings are reset around every test, so one test's choices
 * cannot leak into the next.
 */
package com.dalvevex.arbcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.bridanor.filemanagerlib.AppTestBase;
import com.bridanor.filemanagerlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CalculatorTest extends AppTestBase {

    private ArbMainCalculator calc;

    /**
     * These fields are static, so they would otherwise carry one test's base, angle unit, panel
     * state and saved texts into the next; running before and after each test gives every test the
     * defaults.
     */
    @Before
    @After
    public void newCalculatorProcess() {
        ArbSettingCalculator.isMath = true;
        ArbSettingCalculator.angleType = 0;
        ArbSettingCalculator.numberType = 0;
        ArbSettingCalculator.sizeFont = 6;
        ArbGlobalCalculator.startProcess = "";
        ArbGlobalCalculator.startAnswer = "";
        ArbGlobalCalculator.act = null;
    }

    /** Clicks the keys by their names, as the screen binds them ("text", "image" or "radio" + name). */
    private void keys(String... names) {
        // A key may be a text, image or radio view, so the first prefix that resolves to an id
        // wins. getIdentifier gives 0 when nothing matches, and the assertion then fails with the
        // key's name as its message.
        for (String name : names) {
            int id = 0;
            for (String kind : new String[] {"text", "image", "radio"})
                if (id == 0)
                    id = calc.getResources().getIdentifier(kind + name, "id", calc.getPackageName());
            assertNotEquals(name, 0, id);
            calc.findViewById(id).performClick();
        }
    }

    /** Clears, types the keys, presses "=" and reads the answer. */
    private String eval(String... names) {
        // Clearing first stops the previous process from joining the new keys.
        keys("Clear");
        keys(names);
        keys("Equals");
        return answer();
    }

    private String answer() {
        return calc.editAnswer.getText().toString();
    }

    private String process() {
        return calc.editProcess.getText().toString();
    }

    /** The screen's own evaluation of a process text. */
    private String result(String process) throws Exception {
        // This sets the text directly, so symbols with no key of their own, such as "~√" after a
        // number or "!!", can be tested.
        calc.editProcess.setText(process);
        return calc.getResult();
    }

    private boolean checked(int radio) {
        return ((RadioButton) calc.findViewById(radio)).isChecked();
    }

    @Test
    public void calculatorTileEvaluatesTypedExpression() {
        calc = tile(R.id.layoutCalculator);
        assertEquals(ArbMainCalculator.class, calc.getClass());
        // Hit writes "*", and multiplication binds tighter: 2+12 gives 14.
        keys("Num2", "Plus", "Num3", "Hit", "Num4", "Equals");
        assertEquals("2+3*4", process());
        assertEquals("14", answer());
    }

    @Test
    public void mathKeysGiveTheirAnswers() {
        calc = start(ArbMainCalculator.class);
        // Angles start in degrees, so Sin 30 is 0.5.
        assertEquals("0.5", eval("Sin", "Num3", "Num0"));
        assertEquals("1024", eval("Num2", "XY", "Num1", "Num0"));
        assertEquals("120", eval("Num5", "Ni"));
        assertEquals("3", eval("Sqrt3X", "Num2", "Num7"));
        assertEquals("4", eval("Sqrt", "Num1", "Num6"));
        assertEquals("4", eval("SqrtX", "Num1", "Num6"));
        assertEquals("0.25", eval("X1", "Num4"));
        // The keys build 3 squared minus 2 cubed plus 16 percent times 10 squared, that is 9 - 8 +
        // 16, which gives 17.
        assertEquals("17", eval("Num3", "X2", "Minus", "Num2", "X3", "Plus", "Num1", "Num6", "Ratio", "Hit", "X10", "Num2"));
        assertEquals("2", eval("Lg", "Num1", "Num0", "Num0"));
        assertEquals("1", eval("Ln", "E"));
        assertEquals("5", eval("Abs", "DemeritPlus", "Num5"));
        assertEquals("0.5", eval("Cos", "ArcLeft", "Num6", "Num0", "ArcRight"));
        assertEquals("6.28318530717959", eval("Num2", "PI"));
        // Ans holds the last answer, 2π, so halving it gives π.
        assertEquals("3.14159265358979", eval("Ans", "Divide", "Num2"));

        keys("Clear", "LogAB");
        assertEquals("Log ~", process());
        // Position 4 is between "Log " and "~", so the base 2 goes before the "~" and the 8 goes
        // at the end, giving "Log 2~8", which is 3.
        calc.editProcess.setSelection(4);
        keys("Num2");
        calc.editProcess.setSelection(process().length());
        keys("Num8", "Equals");
        assertEquals("3", answer());

        // Four backspaces from the end remove "8", "~", "2" and the space.
        keys("Bs", "Bs", "Bs", "Bs");
        assertEquals("Log", process());
        // "2+*" does not parse, so the answer stays as Clear left it, empty.
        keys("Clear", "Num2", "Plus", "Hit", "Equals");
        assertEquals("", answer());
        // The failing "2+1+*" leaves the earlier answer 3 in place.
        keys("Bs", "Num1", "Equals", "Plus", "Hit", "Equals");
        assertEquals("2+1+*", process());
        assertEquals("3", answer());
    }

    @Test
    public void memoryKeys() {
        calc = start(ArbMainCalculator.class);
        eval("Num6", "Hit", "Num7");
        // The answer 42 is added twice and taken once, which leaves 42 in memory. Typing 1 then
        // changes the process to "6*71", but memory keeps 42.
        keys("MPlus", "MPlus", "MMinus", "Num1", "Equals");
        assertEquals("6*71", process());
        keys("MR");
        assertEquals("42", answer());
        keys("MC", "MR");
        assertEquals("0", answer());
        // Clear empties the answer, so M+ takes the value of the process, 5.
        keys("Clear", "Num5", "MPlus", "MR");
        assertEquals("5", answer());
        // After Clear, MR shows 0, so Clear also empties the memory.
        keys("Clear", "MR");
        assertEquals("0", answer());
    }

    @Test
    public void baseKeysConvertAndReadTheirDigits() {
        calc = start(ArbMainCalculator.class);
        keys("Hex");
        assertTrue(calc.findViewById(R.id.textNumA).isEnabled());
        // Hex enables the letter keys, and Dec and Bin disable the digits their base lacks, such
        // as F in decimal and 2 in binary.
        assertEquals("FF", eval("NumF", "NumF"));
        keys("Dec");
        assertEquals("255", answer());
        assertFalse(calc.findViewById(R.id.textNumF).isEnabled());
        keys("Bin");
        assertEquals("11111111", answer());
        assertFalse(calc.findViewById(R.id.textNum2).isEnabled());
        assertTrue(checked(R.id.radioBin));
        // In binary this is 5 times 3, which is 15, shown as 1111.
        assertEquals("1111", eval("Num1", "Num0", "Num1", "Hit", "Num1", "Num1"));
        keys("Hex");
        assertEquals("F", answer());
        assertEquals("100", eval("NumF", "NumF", "Plus", "Num1"));
        // In hex, E is the digit 14 and not the constant, so E+E+3 is 31, which is 1F.
        assertEquals("1F", eval("NumE", "Plus", "E", "Plus", "Num3"));
        // Outside decimal, answers keep only the whole part, so 7/2 gives 3.
        assertEquals("3", eval("Num7", "Divide", "Num2"));
        keys("Dec");
        assertEquals("3", answer());
        assertEquals("3.5", eval("Num7", "Divide", "Num2"));
        // 3.5 becomes binary 11 because the fraction is dropped.
        keys("Bin");
        assertEquals("11", answer());
    }

    @Test
    public void angleKeys() {
        calc = start(ArbMainCalculator.class);
        assertTrue(checked(R.id.radioDegrees));
        // Values within 1e-15 of zero count as zero, so Cos 90 shows 0.
        assertEquals("1", eval("Sin", "Num9", "Num0"));
        assertEquals("0", eval("Cos", "Num9", "Num0"));
        keys("Radians");
        assertEquals("1", eval("Sin", "ArcLeft", "PI", "Divide", "Num2", "ArcRight"));
        assertEquals("-1", eval("Cos", "PI"));
        keys("Grads");
        assertEquals("1", eval("Sin", "Num1", "Num0", "Num0"));
        // 50 grads is 45 degrees, so the tangent is 1.
        assertEquals("1", eval("Tg", "Num5", "Num0"));
        assertTrue(checked(R.id.radioGrads));
        assertFalse(checked(R.id.radioDegrees));
    }

    @Test
    public void shareHandsProcessAndAnswerToTheSystem() {
        calc = start(ArbMainCalculator.class);
        eval("Num2", "Plus", "Num3");
        keys("Share");
        Intent sent = next(calc);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text is the process, then "=", then the answer, each on its own line.
        assertEquals("2+3\n=\n5", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pasteAppendsClipboardAndKeysFollowIt() {
        calc = start(ArbMainCalculator.class);
        keys("Num7", "Plus");
        ((ClipboardManager) calc.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", " 3"));
        keys("Paste", "Hit", "Num2", "Equals");
        assertEquals("7+3*2", process());
        assertEquals("13", answer());
    }

    @Test
    public void mathPanelAndSettingsPersistAfterRestart() {
        calc = start(ArbMainCalculator.class);
        View math = calc.findViewById(R.id.layoutMath00);
        calc.findViewById(R.id.layoutMath).performClick();
        assertEquals(View.GONE, math.getVisibility());
        assertEquals(View.VISIBLE, calc.findViewById(R.id.layoutSample).getVisibility());
        keys("Radians", "Hex");
        eval("NumA", "Plus", "Num1");
        // The statics go back to their defaults, so the restarted screen has to take the hidden
        // panel, radians and hex from its saved settings.
        ArbSettingCalculator.isMath = true;
        ArbSettingCalculator.angleType = 0;
        ArbSettingCalculator.numberType = 0;

        calc = start(ArbMainCalculator.class);
        assertEquals(View.GONE, calc.findViewById(R.id.layoutMath00).getVisibility());
        assertTrue(checked(R.id.radioRadians));
        assertTrue(checked(R.id.radioHex));
        assertEquals("A+1", process());
        // The saved process and answer come back, and Equals gives B again because hex is still
        // selected.
        assertEquals("B", answer());
        keys("Equals");
        assertEquals("B", answer());
        assertEquals("-1", eval("Cos", "PI"));
        calc.findViewById(R.id.layoutMath).performClick();
        assertEquals(View.VISIBLE, calc.findViewById(R.id.layoutMath00).getVisibility());
    }

    @Test
    public void arithmeticRules() throws Exception {
        calc = start(ArbMainCalculator.class);
        assertEquals("11", result("2+3*4-6/2"));
        assertEquals("20", result("(2+3)*4"));
        assertEquals("2", result("-3+5"));
        assertEquals("-6", result("2*-3"));
        assertEquals("2", result("--2"));
        // A leading minus applies to the whole power, so this is -(2^2); the power is
        // right-associative, so 2^3^2 is 2^9.
        assertEquals("-4", result("-2^2"));
        assertEquals("512", result("2^3^2"));
        assertEquals("0.5", result("2^-1"));
        assertEquals("20", result("200*10%"));
        // Postfix "!" repeats: 3! is 6, then 6! is 720.
        assertEquals("720", result("3!!"));
        assertEquals("1", result("0!"));
        // Answers are rounded to 15 significant digits with trailing zeros dropped, so 0.1+0.2
        // gives 0.3 and 2.50*2 gives 5.
        assertEquals("0.3", result("0.1+0.2"));
        assertEquals("5", result("2.50*2"));
        // An odd root of a negative number comes out negative.
        assertEquals("-2", result("3~√-8"));
        assertEquals("1000", result("10^3"));
    }

    @Test
    public void functionRules() throws Exception {
        calc = start(ArbMainCalculator.class);
        assertEquals("0.5", result("Sin(30)"));
        // An argument without brackets runs up to the next + - * /, so this is Sin 30 plus 1.
        assertEquals("1.5", result("Sin30+1"));
        assertEquals("0.5", result("Sin(20+10)"));
        assertEquals("0", result("Sinh0"));
        assertEquals("1", result("Cosh0"));
        assertEquals("0", result("Tanh0"));
        assertEquals("1", result("Ctan45"));
        assertEquals("1.31303528549933", result("Ctanh1"));
        assertEquals("-0.5", result("Sin-30"));
        // Values written side by side multiply: 2 times Sin 30, 3 times (4), 2 times √16, and 2
        // times E.
        assertEquals("1", result("2Sin30"));
        assertEquals("12", result("3(4)"));
        assertEquals("8", result("2√16"));
        assertEquals("2.71828182845905", result("E"));
        assertEquals("5.43656365691809", result("2E"));
        assertEquals("3", result("Log 2~8"));
        assertEquals("2", result("Log(3)~(9)"));
        assertEquals("3", result("Abs(1-4)"));
        // The Abs line just before left 3 as Ans, so this gives 10.
        assertEquals("10", result("Ans+7"));
    }

    @Test
    public void errorPaths() {
        calc = start(ArbMainCalculator.class);
        // Each bad input has to throw: division by zero, no finite value, a factorial of a number
        // that is not whole, an unbalanced bracket, an empty or incomplete text, an unknown name,
        // or an even root of a negative number.
        for (String bad : new String[] {"1/0", "Tan90", "Ctan0", "Log0", "Ln-1", "2.5!", "(-3)!", "2+*", "(2", "2)", "", "Sin", "Foo", "√-4", "0~√8"})
            assertThrows(bad, Exception.class, () -> result(bad));
        keys("Bin");
        // "2" is not a binary digit, and "." is only read in decimal.
        assertThrows(Exception.class, () -> result("12"));
        keys("Hex");
        assertThrows(Exception.class, () -> result("1.5"));
    }
}
