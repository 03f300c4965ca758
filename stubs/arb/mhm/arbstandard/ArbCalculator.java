// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.content.Context;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * The calculator's engine. It evaluates the expressions the keys of ArbInputCalculator build and
 * keeps the memory (M+, M-, MR, MC) and the last answer (Ans).
 */
public class ArbCalculator
{

	public enum AngleType
	{
		DEG, RAD, GRAD
	}

	public enum NumberType
	{
		DEC, HEX, BIN
	}

	public interface OnSetFocusProcess
	{
		void onSetFocusProcess(int index);
	}

	// The symbols of the string resources "pi" and "sqrt"
	private static final String PI = "π";
	private static final String SQRT = "√";

	// The function names and "Ans". Where one name begins another the longer comes first, so
	// "Sinh" is read before "Sin" and "Ctanh" before "Ctan".
	private static final String[] NAMES = {"Ctanh", "Ctan", "Sinh", "Sin", "Cosh", "Cos", "Tanh", "Tan", "Log", "Ln", "Abs", "Ans"};

	// Nothing here rewrites the process field, so the listener is only kept for that case.
	private OnSetFocusProcess onSetFocusProcess;

	// The types of the last execute (or base conversion). The memory keys use them.
	private AngleType angleType = AngleType.DEG;
	private NumberType numberType = NumberType.DEC;

	private double memory = 0;
	private double lastAnswer = 0;

	// The expression being read and the reading position in it
	private String text;
	private int pos;



	public ArbCalculator(Context context)
	{
	}



	public void setOnSetFocusProcess(OnSetFocusProcess listener)
	{
		onSetFocusProcess = listener;
	}



	/**
	 * This returns the value of the expression written in the given base: "2+3*4" gives "14",
	 * "1/4" gives "0.25", "FF+1" in HEX gives "100". It throws when the expression does not parse
	 * or has no finite value (division by zero, Log of 0).
	 */
	public String execute(String expression, AngleType angle, NumberType number) throws Exception
	{
		angleType = angle;
		numberType = number;
		double value = evaluate(expression);
		if (number != NumberType.DEC)
		{
			value = (long) value;
		}
		lastAnswer = value;
		return format(value, number);
	}



	public void mPlus(EditText process, EditText answer) throws Exception
	{
		memory += value(process, answer);
	}



	public void mMinus(EditText process, EditText answer) throws Exception
	{
		memory -= value(process, answer);
	}



	public void mReset(EditText answer)
	{
		answer.setText(format(memory, numberType));
	}



	public void mClear(EditText answer)
	{
		memory = 0;
	}



	public void toDec(EditText answer, NumberType from)
	{
		convert(answer, from, NumberType.DEC);
	}



	public void toHex(EditText answer, NumberType from)
	{
		convert(answer, from, NumberType.HEX);
	}



	public void toBin(EditText answer, NumberType from)
	{
		convert(answer, from, NumberType.BIN);
	}



	// The answer's value, or the process's value when the answer is empty
	private double value(EditText process, EditText answer)
	{
		String s = answer.getText().toString().trim();
		return evaluate(s.isEmpty() ? process.getText().toString() : s);
	}



	// This rewrites the answer from the base "from" into "to" ("255" DEC to HEX gives "FF").
	// Text that is not a number in "from" stays as it is, as an empty field does.
	private void convert(EditText answer, NumberType from, NumberType to)
	{
		try
		{
			numberType = from;
			String s = answer.getText().toString().trim();
			if (!s.isEmpty())
			{
				answer.setText(format(evaluate(s), to));
			}
		}
		catch (Exception e)
		{
		}
		numberType = to;
	}



	// DEC drops trailing zeros and keeps 15 significant digits, which hides the binary rounding
	// (Sin30 is 0.5, not 0.49999999999999994). HEX and BIN write the whole part.
	private static String format(double value, NumberType type)
	{
		if (type == NumberType.HEX)
		{
			return Long.toString((long) value, 16).toUpperCase();
		}
		if (type == NumberType.BIN)
		{
			return Long.toString((long) value, 2);
		}
		return new BigDecimal(value).round(new MathContext(15)).stripTrailingZeros().toPlainString();
	}



	/*
	 * The expression is read by recursive descent, from the loosest binding to the tightest:
	 *   sum      = product { ("+" | "-") product }
	 *   product  = signed { ("*" | "/") signed }
	 *   signed   = ("-" | "+") signed | power { power }    side by side multiplies: "2π", "3(4)"
	 *   power    = postfix [ "^" signed ]                  "2^3^2" is 2^9
	 *   postfix  = primary { "!" | "%" | "~√" signed }     "5!", "50%", "3~√27"
	 *   primary  = "(" sum ")" | ["~"] "√" signed | π | E | Ans | name argument | number
	 * A function's argument is a bracket ("Sin(30)") or else a signed ("Sin30", "Sin-30"), so it
	 * runs to the next + - * /. "Log b~x" is the logarithm of x to base b.
	 */
	private double evaluate(String expression)
	{
		text = expression;
		pos = 0;
		double value = sum();
		skipSpaces();
		if (pos < text.length())
		{
			throw unexpected();
		}
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			throw new ArithmeticException("No finite answer: " + expression);
		}
		return value;
	}



	private double sum()
	{
		double value = product();
		while (true)
		{
			if (eat("+"))
			{
				value += product();
			}
			else if (eat("-"))
			{
				value -= product();
			}
			else
			{
				return value;
			}
		}
	}



	private double product()
	{
		double value = signed();
		while (true)
		{
			if (eat("*"))
			{
				value *= signed();
			}
			else if (eat("/"))
			{
				value = divide(value, signed());
			}
			else
			{
				return value;
			}
		}
	}



	private double signed()
	{
		if (eat("-"))
		{
			return -signed();
		}
		if (eat("+"))
		{
			return signed();
		}
		double value = power();
		while (startsFactor())
		{
			value *= power();
		}
		return value;
	}



	private double power()
	{
		double value = postfix();
		if (eat("^"))
		{
			value = Math.pow(value, signed());
		}
		return value;
	}



	private double postfix()
	{
		double value = primary();
		while (true)
		{
			if (eat("!"))
			{
				value = factorial(value);
			}
			else if (eat("%"))
			{
				value /= 100;
			}
			else if (eat("~" + SQRT))
			{
				value = root(value, signed());
			}
			else
			{
				return value;
			}
		}
	}



	private double primary()
	{
		if (eat("("))
		{
			double value = sum();
			if (!eat(")"))
			{
				throw unexpected();
			}
			return value;
		}
		// "~√" without an index (the SqrtX key alone) is the square root too
		if (eat(SQRT) || eat("~" + SQRT))
		{
			return Math.sqrt(signed());
		}
		if (eat(PI))
		{
			return Math.PI;
		}
		// In HEX "E" is a digit, read by number()
		if (numberType != NumberType.HEX && eat("E"))
		{
			return Math.E;
		}
		String name = name();
		if (name == null)
		{
			return number();
		}
		pos += name.length();
		if (name.equals("Ans"))
		{
			return lastAnswer;
		}
		double x = argument();
		switch (name)
		{
			case "Sin":
				return sin(x);
			case "Cos":
				return cos(x);
			case "Tan":
				return divide(sin(x), cos(x));
			case "Ctan":
				return divide(cos(x), sin(x));
			case "Sinh":
				return Math.sinh(x);
			case "Cosh":
				return Math.cosh(x);
			case "Tanh":
				return Math.tanh(x);
			case "Ctanh":
				return divide(1, Math.tanh(x));
			case "Ln":
				return Math.log(x);
			case "Abs":
				return Math.abs(x);
			default:
				// "Log", or "Log b~x" with the base b read as x
				if (eat("~"))
				{
					return divide(Math.log(argument()), Math.log(x));
				}
				return Math.log10(x);
		}
	}



	private double argument()
	{
		skipSpaces();
		return text.startsWith("(", pos) ? primary() : signed();
	}



	// Digits of the current base, and "." in DEC. In HEX a name stops the number, so "1Cos0" is
	// 1 times Cos0.
	private double number()
	{
		skipSpaces();
		int radix = numberType == NumberType.HEX ? 16 : numberType == NumberType.BIN ? 2 : 10;
		int start = pos;
		while (pos < text.length() && name() == null)
		{
			char c = text.charAt(pos);
			int digit = "0123456789ABCDEF".indexOf(Character.toUpperCase(c));
			if (!(digit >= 0 && digit < radix || radix == 10 && c == '.'))
			{
				break;
			}
			pos++;
		}
		if (pos == start)
		{
			throw unexpected();
		}
		String digits = text.substring(start, pos);
		return radix == 10 ? Double.parseDouble(digits) : Long.parseLong(digits, radix);
	}



	// Whether a function, a constant, "√" or "(" comes next, which multiplies what stands before
	private boolean startsFactor()
	{
		skipSpaces();
		return name() != null || text.startsWith("(", pos) || text.startsWith(PI, pos) || text.startsWith(SQRT, pos)
				|| numberType != NumberType.HEX && text.startsWith("E", pos);
	}



	private String name()
	{
		for (String name : NAMES)
		{
			if (text.startsWith(name, pos))
			{
				return name;
			}
		}
		return null;
	}



	private boolean eat(String token)
	{
		skipSpaces();
		if (!text.startsWith(token, pos))
		{
			return false;
		}
		pos += token.length();
		return true;
	}



	private void skipSpaces()
	{
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
		{
			pos++;
		}
	}



	private IllegalArgumentException unexpected()
	{
		return new IllegalArgumentException(pos < text.length() ? "Unexpected \"" + text.charAt(pos) + "\" at " + pos + " in " + text : "Incomplete expression: " + text);
	}



	private static double divide(double a, double b)
	{
		if (b == 0)
		{
			throw new ArithmeticException("Division by zero");
		}
		return a / b;
	}



	// A full turn is 360 in DEG, 2π in RAD and 400 in GRAD
	private double radians(double x)
	{
		if (angleType == AngleType.DEG)
		{
			return Math.toRadians(x);
		}
		return angleType == AngleType.GRAD ? x * Math.PI / 200 : x;
	}



	// Sines and cosines within 1e-15 of zero are zero, so Cos90 in DEG is 0 and Tan90 throws
	private double sin(double x)
	{
		double value = Math.sin(radians(x));
		return Math.abs(value) < 1e-15 ? 0 : value;
	}



	private double cos(double x)
	{
		double value = Math.cos(radians(x));
		return Math.abs(value) < 1e-15 ? 0 : value;
	}



	private static double factorial(double n)
	{
		if (n < 0 || n != Math.floor(n))
		{
			throw new ArithmeticException("Factorial of a number that is not whole: " + n);
		}
		double value = 1;
		for (int i = 2; i <= n && !Double.isInfinite(value); i++)
		{
			value *= i;
		}
		return value;
	}



	// The n-th root of x. An odd root of a negative number is negative ("3~√-8" is -2).
	private static double root(double n, double x)
	{
		if (x < 0 && Math.abs(n % 2) == 1)
		{
			return -Math.pow(-x, divide(1, n));
		}
		return Math.pow(x, divide(1, n));
	}

}
