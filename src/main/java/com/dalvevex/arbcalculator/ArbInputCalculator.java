/*
 * Drives an on-screen calculator keypad that builds an expression in one text field and shows
 * results in another. showProgramCalculator wires everything up: it creates the ArbCalculator,
 * maps stored setting codes to angle and number types, restores the last expression and answer
 * from ArbGlobalCalculator, and binds every key through loadButton. Each key press reaches
 * main_click, which turns the view's integer tag into a token or command for addNumber, or into a
 * mode change. After every press, the modes are saved to ArbSettingCalculator, the radio and key
 * states are refreshed, and both fields are copied back to ArbGlobalCalculator.
 */
package com.dalvevex.arbcalculator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import arb.mhm.arbactivity.ArbBaseActivity;
import arb.mhm.arbstandard.ArbCalculator;
import arb.mhm.arbstandard.ArbCompatEditText;
import arb.mhm.arbstandard.ArbFile;

public class ArbInputCalculator extends ArbBaseActivity {
	

	/**
	 * Holds the expression being typed; addNumber edits its text at the cursor, and getResult
	 * evaluates it.
	 */
	public ArbCompatEditText editProcess = null;
	/**
	 * Receives results from "=" and the memory and base-conversion calls; its window token is also
	 * used to hide the soft keyboard.
	 */
	public ArbCompatEditText editAnswer = null;
	public ArbCalculator calculator;
	
	/**
	 * Start at DEG and DEC, but reloadSetting replaces them from the stored codes 0–2, and
	 * main_click changes them when a mode key is pressed.
	 */
	public ArbCalculator.AngleType angleType = ArbCalculator.AngleType.DEG;
	public ArbCalculator.NumberType numberType = ArbCalculator.NumberType.DEC;

	
	
    /**
     * Tag values stored on each key view; main_click compares a view's tag against them with a run
     * of independent ifs, so each value must be distinct or one press would trigger several
     * actions.
     */
    private final int clearID = 0;
    private final int num7ID = 1;
    private final int num8ID = 2;
    private final int num9ID = 3;
    private final int ratioID = 4;
    private final int sqrtID = 5;
    private final int mPlusID = 6;
    private final int mMinusID = 7;
    private final int num4ID = 8;
    private final int num5ID = 9;
    private final int num6ID = 10;
    private final int hitID = 11;
    private final int divideID = 12;
    private final int mSID = 13;
    private final int mRID = 14;
    private final int num1ID = 15;
    private final int num2ID = 16;
    private final int num3ID = 17;
    private final int plusID = 18;
    private final int minusID = 19;
    private final int mCID = 20;
    private final int logID = 21;
    private final int demeritPlusID = 22;
    private final int num0ID = 23;
    private final int pointID = 24;
    private final int equalsID = 25;
    private final int ansID = 26;
    private final int eID = 27;
    private final int bsID = 28;
    private final int delID = 29;
    private final int arcLeftID = 30;
    private final int arcRightID = 31;
    private final int sinID = 32;
    private final int cosID = 33;
    private final int tgID = 34;
    private final int ctgID = 35;
    private final int x1ID = 36;
    private final int x2ID = 37;
    private final int sinhID = 38;
    private final int coshID = 39;
    private final int tghID = 40;
    private final int ctghID = 41;
    private final int x3ID = 42;
    private final int xYID = 43;
    private final int sqrtXID = 44;
    private final int lgID = 45;
    private final int lnID = 46;
    private final int logABID = 47;
    private final int absID = 48;
    private final int niID = 49;
    private final int numAID = 50;
    private final int numBID = 51;
    private final int numCID = 52;
    private final int numDID = 53;
    private final int numEID = 54;
    private final int numFID = 55;
    private final int decID = 56;
    private final int hexID = 57;
    private final int binID = 58;
    private final int degID = 60;
    private final int radID = 61;
    private final int gradID = 62;

    /**
     * Tags for the three header images bound at the end of loadButton; main_click handles these
     * before the shared vibration step.
     */
    private final int shareID = 63;
    private final int sqrt3XID = 64;
    private final int x10ID = 65;
    private final int piID = 66;
    private final int pasteID = 67;
    private final int menuID = 68;
    

	
	/**
	 * Obtained once in showProgramCalculator; it stays null if the lookup throws, and vibrate
	 * swallows the resulting exception.
	 */
	public Vibrator vibrator;
	
	
	
	
	
	/**
	 * The calculator must exist before reloadSetting and the key bindings run. The focus callback
	 * only calls back later, after editProcess has been assigned below.
	 */
	public void showProgramCalculator()
	{
		
		
		calculator = new ArbCalculator(this);
		
		calculator.setOnSetFocusProcess(new ArbCalculator.OnSetFocusProcess()
		{
			@Override
			public void onSetFocusProcess(int aIndex)
			{
				setFocusProcess(aIndex);
			}
		});
		
		reloadSetting();

		
		editProcess = findViewById(R.id.editProcess);
		editAnswer = findViewById(R.id.editAnswer);

		Typeface font;
		
		font = Typeface.createFromAsset(getAssets(), "fonts/d21.ttf");
		editProcess.setTypeface(font);
		
		font = Typeface.createFromAsset(getAssets(), "fonts/d21.ttf");
		editAnswer.setTypeface(font);

		
		// Restores the text saved by main_click on the last key press, so the expression survives
		// this activity being recreated.
		editProcess.setText(ArbGlobalCalculator.startProcess);
		editAnswer.setText(ArbGlobalCalculator.startAnswer);
				
		// Places the cursor at the end of a restored expression; for "12+3" it goes to index 4,
		// and on empty text it goes to 0.
		if (!ArbGlobalCalculator.startProcess.equals(""))
		{
			setFocusProcess(ArbGlobalCalculator.startProcess.length());
		}
		else
		{
			setFocusProcess(0);
		}
		
		editProcess.setOnEditorActionListener(new Edit_Search());
		// Tapping the expression field only dismisses the keyboard, so input comes from the
		// on-screen keys.
		editProcess.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				hideSoftKeyboard();
			}
		});

		// Must run after both fields are found, because it sets their text size and calls
		// stateSetting.
		loadButton();

		// The math toggle layout only exists in the portrait layout; any lookup failure there is
		// caught and ignored.
		if (ArbGlobalCalculator.isPortrait)
		{
			try
			{
				((LinearLayout) findViewById(R.id.layoutMath)).setOnClickListener(new math_click());
				reloadMath();
			}
			catch (Exception e)
			{
			}
		}

		
		try
		{
			// Use the vibrator
			vibrator = (Vibrator) ArbGlobalCalculator.act.getSystemService(Context.VIBRATOR_SERVICE);
		}
		catch (Exception e)
		{
		}

		hideSoftKeyboard();

	}
	
	
	

	
	
	/**
	 * Uses editAnswer's window token, which works because both fields share one window; any
	 * failure, such as a null field, is silently ignored.
	 */
	private void hideSoftKeyboard()
	{
		try
		{
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editAnswer.getWindowToken(), 0);
		}
		catch (Exception e)
		{
		}
	}

	
	
	
	
	
	
	

	/**
	 * Flips the stored isMath flag, persists it right away, and then redraws the panels to match.
	 */
	public void reloadType()
	{
		
		ArbSettingCalculator.isMath = !ArbSettingCalculator.isMath;

		ArbSettingCalculator.saveRegister(this);
		reloadMath();
		
	}
	
	
	
	
	

	/**
	 * In math mode, the scientific panels and the calculator layout are shown and the sample
	 * layout is hidden; otherwise the reverse happens. The arrow image is swapped to show the
	 * state. Both fields use the same font size in either mode.
	 */
	private void reloadMath()
	{
		
		ImageView imageMath = findViewById(R.id.imageMath);

		if (ArbSettingCalculator.isMath)
		{
			findViewById(R.id.layoutMath00).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutMath01).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutCalc).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutSample).setVisibility(View.GONE);
			
			imageMath.setImageResource(R.drawable.arb_calc_math_down);
			
			editProcess.setTextSize(ArbSettingCalculator.sizeFont + ArbSettingCalculator.addSizeFont);
			editAnswer.setTextSize(ArbSettingCalculator.sizeFont + ArbSettingCalculator.addSizeFont);
		}
		else
		{
			findViewById(R.id.layoutMath00).setVisibility(View.GONE);
			findViewById(R.id.layoutMath01).setVisibility(View.GONE);
			findViewById(R.id.layoutCalc).setVisibility(View.GONE);
			findViewById(R.id.layoutSample).setVisibility(View.VISIBLE);
			
			imageMath.setImageResource(R.drawable.arb_calc_math_up);
			
			editProcess.setTextSize((ArbSettingCalculator.sizeFont + ArbSettingCalculator.addSizeFont) * 1);
			editAnswer.setTextSize((ArbSettingCalculator.sizeFont + ArbSettingCalculator.addSizeFont) * 1);
			
		}
		
	}
	
	
	
	

	/**
	 * Called both directly and by ArbCalculator through OnSetFocusProcess. When focus is granted,
	 * it asks for the soft input to stay visible.
	 */
	public void setFocusProcess(int aIndex)
	{
		try
		{
			if(editProcess.requestFocus())
			{
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}

			// Clamps the index into [0, text length] before setSelection, which throws if the
			// index is out of range; for example, 10 on "abc" becomes 3.
			if (aIndex < 0)
			{
				aIndex = 0;
			}
			if (aIndex > editProcess.getText().toString().length())
			{
				aIndex = editProcess.getText().toString().length();
			}

			editProcess.setSelection(aIndex);

		}
		catch (Exception e)
		{
		}

	}
	
	
	
	
	
	
	private View.OnTouchListener otl = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			return true;
		}
	};
	
	private final int sizeSample = 2;
	
	

	/**
	 * Binds a key at the normal font multiplier of 1.
	 */
	private void loadButton(String aName, int aTag)
	{
		loadButton(aName, aTag, 1);
	}
	
	
	
	
	/**
	 * Looks up the view id by prefix in a fixed order: "text" + name, then "image" + name, then
	 * "radio" + name. The first id that is not 0 is bound with the tag and a click handler, and
	 * the method stops there. If none resolves, the key is skipped.
	 */
	private void loadButton(String aName, int aTag, int sizeSample)
	{
		try
		{
			int resID = ArbFile.getLayoutID(this, "text" + aName);
			if (resID != 0)
			{
				TextView btn = findViewById(resID);
				btn.setTag(aTag);

				btn.setOnClickListener(new main_click());
				// The "_01" keys pass 2 here, so their text is twice the base size of sizeFont +
				// addSizeFont.
				btn.setTextSize((ArbSettingCalculator.sizeFont + ArbSettingCalculator.addSizeFont) * sizeSample);

				return;
			}
		}
		catch (Exception e)
		{
		}

		try
		{
			int resID = ArbFile.getLayoutID(this, "image" + aName);
			if (resID != 0)
			{
				ImageView btn = findViewById(resID);
				btn.setTag(aTag);

				btn.setOnClickListener(new main_click());

				return;
			}
		}
		catch (Exception e)
		{
		}
		
		
		
		try
		{
			int resID = ArbFile.getLayoutID(this, "radio" + aName);
			
			if (resID != 0)
			{
				RadioButton btn = findViewById(resID);
				btn.setTag(aTag);

				btn.setOnClickListener(new main_click());
				
				// Radio text is resized only in landscape; in portrait, the layout's own size is
				// kept.
				if (!ArbGlobalCalculator.isPortrait)
				{
					btn.setTextSize(ArbSettingCalculator.sizeFont + ArbSettingCalculator.addSizeFont);
				}
					
				return;
			}
			
		}
		catch (Exception e)
		{
		}
		
		
	}
	
	
	
	
	
	
	/**
	 * Changes only a "text"-prefixed view; an image or radio key of that name is not affected.
	 */
	private void enableButton(String aName, boolean enabled)
	{

		try
		{
			int resID = ArbFile.getLayoutID(this, "text" + aName);
			if (resID != 0)
			{
				((TextView) findViewById(resID)).setEnabled(enabled);
				return;
			}
		}
		catch (Exception e)
		{
		}
		
		
	}
	
	
	
	
	
	
	/**
	 * Despite its name, this sets the radio button's checked state, so stateSetting uses it to
	 * mark the active base and angle unit.
	 */
	private void enableRadio(String aName, boolean enabled)
	{

		try
		{
			int resID = ArbFile.getLayoutID(this, "radio" + aName);
			if (resID != 0)
			{
				((RadioButton) findViewById(resID)).setChecked(enabled);
				return;
			}
		}
		catch (Exception e)
		{
		}
		
		
	}

	
	
	
	/**
	 * Binds each key to its tag. A name with no matching view in the current layout is ignored, so
	 * one list serves both portrait and landscape layouts. Many keys have an "_01" twin sharing
	 * the same tag.
	 */
	public void loadButton()
	{

		loadButton("Num0", num0ID);
		loadButton("Num0_01", num0ID, 2);

		loadButton("Num1", num1ID);
		loadButton("Num1_01", num1ID, 2);

		loadButton("Num2", num2ID);
		loadButton("Num2_01", num2ID, 2);

		loadButton("Num3", num3ID);
		loadButton("Num3_01", num3ID, 2);

		loadButton("Num4", num4ID);
		loadButton("Num4_01", num4ID, 2);

		loadButton("Num5", num5ID);
		loadButton("Num5_01", num5ID, 2);

		loadButton("Num6", num6ID);
		loadButton("Num6_01", num6ID, 2);

		loadButton("Num7", num7ID);
		loadButton("Num7_01", num7ID, 2);

		loadButton("Num8", num8ID);
		loadButton("Num8_01", num8ID, 2);

		loadButton("Num9", num9ID);
		loadButton("Num9_01", num9ID, 2);

		
		
		loadButton("Clear", clearID);
		loadButton("Clear_01", clearID, 2);

		loadButton("Ratio", ratioID);
		loadButton("Ratio_01", ratioID, 2);
		loadButton("Sqrt", sqrtID);
		loadButton("Sqrt_01", sqrtID, 2);
		loadButton("MPlus", mPlusID);
		loadButton("MMinus", mMinusID);
		loadButton("Hit", hitID);
		loadButton("Hit_01", hitID, 2);
		loadButton("Divide", divideID);
		loadButton("Divide_01", divideID, 2);

		loadButton("MS", mSID);
		loadButton("MR", mRID);

		loadButton("Plus", plusID);
		loadButton("Plus_01", plusID, 2);
		loadButton("Minus", minusID);
		loadButton("Minus_01", minusID, 2);
		loadButton("MC", mCID);
		loadButton("Log", logID);

		loadButton("DemeritPlus", demeritPlusID);
		loadButton("DemeritPlus_01", demeritPlusID, 2);
		loadButton("Point", pointID);
		loadButton("Point_01", pointID, 2);
		loadButton("Equals", equalsID);
		loadButton("Equals_01", equalsID, 2);

		
		loadButton("Ans", ansID);
		loadButton("Ans_01", ansID, 2);
		loadButton("Ans2", ansID);
		loadButton("E", eID);

		loadButton("Bs", bsID);
		loadButton("Bs_01", bsID, 2);
		loadButton("Del", delID);

		
		

		loadButton("ArcLeft", arcLeftID);
		loadButton("ArcLeft_01", arcLeftID, 2);
		loadButton("ArcRight", arcRightID);
		loadButton("ArcRight_01", arcRightID, 2);

		loadButton("Sin", sinID);
		loadButton("Cos", cosID);
		loadButton("Tg", tgID);
		loadButton("Ctg", ctgID);

		loadButton("X1", x1ID);
		loadButton("X2", x2ID);

		loadButton("SinH", sinhID);
		loadButton("CosH", coshID);
		loadButton("TgH", tghID);
		loadButton("CtgH", ctghID);

		loadButton("X3", x3ID);
		loadButton("XY", xYID);

		loadButton("SqrtX", sqrtXID);
		loadButton("Sqrt3X", sqrt3XID);
		loadButton("X10", x10ID);

		loadButton("Lg", lgID);
		loadButton("Ln", lnID);
		loadButton("LogAB", logABID);

		loadButton("Abs", absID);
		loadButton("Ni", niID);

		
		loadButton("NumA", numAID);
		loadButton("NumB", numBID);
		loadButton("NumC", numCID);
		loadButton("NumD", numDID);
		loadButton("NumE", numEID);
		loadButton("NumF", numFID);

		loadButton("Dec", decID);
		loadButton("Hex", hexID);
		loadButton("Bin", binID);

		loadButton("Degrees", degID);
		loadButton("Radians", radID);
		loadButton("Grads", gradID);

		loadButton("PI", piID);
		


		
		
		// The backspace keys get their "<<" label set in code; if a layout lacks them, the
		// exception is ignored.
		try
		{
			((TextView) findViewById(R.id.textBs)).setText("<<");
			((TextView) findViewById(R.id.textBs_01)).setText("<<");
		}
		catch (Exception e)
		{
		}

		editProcess.setTextSize(ArbSettingCalculator.sizeFont + ArbSettingCalculator.addSizeFont);
		editAnswer.setTextSize(ArbSettingCalculator.sizeFont + ArbSettingCalculator.addSizeFont);
		
		ImageView imageShare = findViewById(R.id.imageShare);
		imageShare.setTag(shareID);
		imageShare.setOnClickListener(new main_click());
		
		ImageView imagePaste = findViewById(R.id.imagePaste);
		imagePaste.setTag(pasteID);
		imagePaste.setOnClickListener(new main_click());
		
		ImageView imageMenu = findViewById(R.id.imageMenu);
		imageMenu.setTag(menuID);
		imageMenu.setOnClickListener(new main_click());

		// Syncs the radio checks and enabled digits with the numberType and angleType that
		// reloadSetting loaded.
		stateSetting();
		
	}
	
	
	

	/**
	 * These three methods pass the caller's current format, which in main_click is the base in
	 * effect before the switch; the new base is assigned after the call returns.
	 */
	public void toDec(ArbCalculator.NumberType aFormat)
	{
		calculator.toDec(editAnswer, aFormat);
	}
	
	
	
	
	public void toHex(ArbCalculator.NumberType aFormat)
	{
		
		calculator.toHex(editAnswer, aFormat);
		
	}
	
	
	
	
	
	public void toBin(ArbCalculator.NumberType aFormat)
	{
		calculator.toBin(editAnswer, aFormat);
	}
	

	
	
	
	/**
	 * Any exception from the memory call reaches addNumber's catch and is reported through
	 * ArbGlobalCalculator.addError.
	 */
	public void mPlus() throws Exception
	{
		calculator.mPlus(editProcess, editAnswer);
	}

	

	
	
	
	public void mMinus() throws Exception
	{
		calculator.mMinus(editProcess, editAnswer);
	}
	

	
	
	
	
	public void mReset()
	{
		calculator.mReset(editAnswer);
		
	}
	
	

	
	
	public void mClear()
	{
		calculator.mClear(editAnswer);
	}
	
	
	
	/**
	 * Evaluates the whole expression text with the current angle and number types; failures
	 * propagate to the caller.
	 */
	public String getResult() throws Exception
	{
		return calculator.execute(editProcess.getText().toString(), angleType, numberType);
	}
	
	
	
	
	
	
	
	public void clear()
	{
		editProcess.setText("");
		editAnswer.setText("");
		mClear();
	}
	
	
	
	
	
	
	/**
	 * Dispatches command strings such as "CLEAR", "M+", "BS", "DELETE" and "=". Any other string
	 * is inserted as literal text at the cursor. Every exception, including evaluation errors from
	 * "=", is sent to ArbGlobalCalculator.addError instead of being thrown.
	 */
	private void addNumber(String aNumber)
	{

		try
		{

			if (aNumber.equals("NIL"))
			{

			}
			else if (aNumber.equals("CLEAR"))
			{
				editProcess.setText("");
				editAnswer.setText("");
				mClear();
			}
			else if (aNumber.equals("M+"))
			{
				mPlus();
			}
			else if (aNumber.equals("M-"))
			{
				mMinus();
			}
			else if (aNumber.equals("MC"))
			{
				mClear();
			}
			else if (aNumber.equals("MR"))
			{
				mReset();
			}
			else if (aNumber.equals("MS"))
			{

			}
			else if (aNumber.equals("BS"))
			{
				// Removes the character before the cursor. For "12+3" with the cursor at 3, this
				// gives "12" + "3" = "123", and the cursor moves to 2. At position 0 nothing
				// happens.
				if (editProcess.getSelectionStart() > 0)
				{
					int curPos = editProcess.getSelectionStart();
					String text = editProcess.getText().toString();
					text = text.substring(0, curPos - 1) + text.substring(curPos, text.length());
					editProcess.setText(text);
					editProcess.setSelection(curPos - 1);
				}
			}
			else if (aNumber.equals("DELETE"))
			{

				// Removes the selected range. For "12345" with selection 1..3, this gives "1" +
				// "45" = "145", and the cursor returns to 1.
				if (editProcess.getSelectionStart() >= 0)
				{
					int indexStart = editProcess.getSelectionStart();
					int indexEnd = editProcess.getSelectionEnd();

					addMes("indexStart: " + Integer.toString(indexStart));
					addMes("indexEnd: " + Integer.toString(indexEnd));

					String text = editProcess.getText().toString();
					text = text.substring(0, indexStart) + text.substring(indexEnd, text.length());
					editProcess.setText(text);
					editProcess.setSelection(indexStart);
				}

			}
			else if (aNumber.equals("="))
			{
				editAnswer.setText(getResult());
			}
			else
			{
				// Splices the token in at the cursor and moves the cursor past it. For "12" with
				// the cursor at 1, inserting "Sin" gives "1Sin2", and the cursor goes to 4.
				int curPos = editProcess.getSelectionStart();
				String text = editProcess.getText().toString();
				text = text.substring(0, curPos) + aNumber + text.substring(curPos, text.length());
				editProcess.setText(text);
				setFocusProcess(curPos + aNumber.length());
			}

		}
		catch (Exception e)
		{
			ArbGlobalCalculator.addError("Error", e);
		}

	}
	

	
	
	/**
	 * Records the error without showing a toast.
	 */
	public void error(String aHead, Exception e)
	{
		error(aHead, e, false);
	}
	
	
	
	
	
	
	/**
	 * With isShow true, it shows two short toasts, one for the heading and one for the exception
	 * message. In all cases, it logs both through addMes between "----" separator lines.
	 */
	public void error(String aHead, Exception e, boolean isShow)
	{

		if (isShow)
		{
			Toast.makeText(this, "Error: " + aHead, Toast.LENGTH_SHORT).show();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		addMes("----");
		addMes("Error: " + aHead);
		addMes(e.getMessage());
		addMes("----");

	}

	
	
	
	
	
	
	/**
	 * Maps stored codes to enums: 0 is DEG/DEC, 1 is RAD/HEX, 2 is GRAD/BIN. Any other code leaves
	 * the field at its current value.
	 */
	private void reloadSetting()
	{
		if (ArbSettingCalculator.angleType == 0)
		{
			angleType = ArbCalculator.AngleType.DEG;
		}
		if (ArbSettingCalculator.angleType == 1)
		{
			angleType = ArbCalculator.AngleType.RAD;
		}
		if (ArbSettingCalculator.angleType == 2)
		{
			angleType = ArbCalculator.AngleType.GRAD;
		}

		if (ArbSettingCalculator.numberType == 0)
		{
			numberType = ArbCalculator.NumberType.DEC;
		}
		if (ArbSettingCalculator.numberType == 1)
		{
			numberType = ArbCalculator.NumberType.HEX;
		}
		if (ArbSettingCalculator.numberType == 2)
		{
			numberType = ArbCalculator.NumberType.BIN;
		}
	}

	
	
	
	
	
	
	/**
	 * The reverse of reloadSetting's mapping, followed by a write to persistent settings.
	 * main_click calls it after every press, so mode changes are stored immediately.
	 */
	private void saveSetting()
	{
		if (angleType == ArbCalculator.AngleType.DEG)
		{
			ArbSettingCalculator.angleType = 0;
		}
		if (angleType == ArbCalculator.AngleType.RAD)
		{
			ArbSettingCalculator.angleType = 1;
		}
		if (angleType == ArbCalculator.AngleType.GRAD)
		{
			ArbSettingCalculator.angleType = 2;
		}

		if (numberType == ArbCalculator.NumberType.DEC)
		{
			ArbSettingCalculator.numberType = 0;
		}
		if (numberType == ArbCalculator.NumberType.HEX)
		{
			ArbSettingCalculator.numberType = 1;
		}
		if (numberType == ArbCalculator.NumberType.BIN)
		{
			ArbSettingCalculator.numberType = 2;
		}
		
		ArbSettingCalculator.saveRegister(this);
	}
	
	
	
	

	/**
	 * A–F are enabled only in HEX, and 2–9 are disabled in BIN. 0 and 1 are not touched, so they
	 * stay usable in every base.
	 */
	private void stateSetting()
	{
		
		enableRadio("Dec", numberType == ArbCalculator.NumberType.DEC);
		enableRadio("Hex", numberType == ArbCalculator.NumberType.HEX);
		enableRadio("Bin", numberType == ArbCalculator.NumberType.BIN);

		enableRadio("Degrees", angleType == ArbCalculator.AngleType.DEG);
		enableRadio("Radians", angleType == ArbCalculator.AngleType.RAD);
		enableRadio("Grads", angleType == ArbCalculator.AngleType.GRAD);

		enableButton("NumA", numberType == ArbCalculator.NumberType.HEX);
		enableButton("NumB", numberType == ArbCalculator.NumberType.HEX);
		enableButton("NumC", numberType == ArbCalculator.NumberType.HEX);
		enableButton("NumD", numberType == ArbCalculator.NumberType.HEX);
		enableButton("NumE", numberType == ArbCalculator.NumberType.HEX);
		enableButton("NumF", numberType == ArbCalculator.NumberType.HEX);

		enableButton("Num2", numberType != ArbCalculator.NumberType.BIN);
		enableButton("Num3", numberType != ArbCalculator.NumberType.BIN);
		enableButton("Num4", numberType != ArbCalculator.NumberType.BIN);
		enableButton("Num5", numberType != ArbCalculator.NumberType.BIN);
		enableButton("Num6", numberType != ArbCalculator.NumberType.BIN);
		enableButton("Num7", numberType != ArbCalculator.NumberType.BIN);
		enableButton("Num8", numberType != ArbCalculator.NumberType.BIN);
		enableButton("Num9", numberType != ArbCalculator.NumberType.BIN);
		
	}
	
	
	

	public void showSetting()
	{
		Intent intent = new Intent(this, ArbSettingCalculator.class);
		startActivity(intent);
	}

	
	
	
	/**
	 * Bound to the portrait math layout; each click toggles between the scientific and sample
	 * panels.
	 */
	private class math_click implements View.OnClickListener
	{
		public void onClick(View view)
		{
			reloadType();
		}
	}
	
	
	

	/**
	 * Unboxes the tag as an Integer, so every view given this listener must have an int tag set by
	 * loadButton.
	 */
	private class main_click implements View.OnClickListener
	{
		public void onClick(View view)
		{
			int tag = (Integer) view.getTag();
			
			// Share, paste and menu skip the vibration that every other key gets. The shared steps
			// at the end still run for these keys, even after finish().
			if (tag == shareID)
			{
				shareNum();
			}
			else if (tag == pasteID)
			{
				pasteClipboard();
			}
			else if (tag == menuID)
			{
				finish();
			}
			else
			{
				vibrate();
			}

			if (tag == clearID)
			{
				addNumber("CLEAR");
			}
			if (tag == num7ID)
			{
				addNumber("7");
			}
			if (tag == num8ID)
			{
				addNumber("8");
			}
			if (tag == num9ID)
			{
				addNumber("9");
			}
			if (tag == ratioID)
			{
				addNumber("%");
			}
			if (tag == sqrtID)
			{
				addNumber(getString(R.string.sqrt));
			}
			if (tag == mPlusID)
			{
				addNumber("M+");
			}
			if (tag == mMinusID)
			{
				addNumber("M-");
			}
			if (tag == num4ID)
			{
				addNumber("4");
			}
			if (tag == num5ID)
			{
				addNumber("5");
			}
			if (tag == num6ID)
			{
				addNumber("6");
			}
			if (tag == hitID)
			{
				addNumber("*");
			}
			if (tag == divideID)
			{
				addNumber("/");
			}
			if (tag == mSID)
			{
				addNumber("MS");
			}
			if (tag == mRID)
			{
				addNumber("MR");
			}
			if (tag == num1ID)
			{
				addNumber("1");
			}
			if (tag == num2ID)
			{
				addNumber("2");
			}
			if (tag == num3ID)
			{
				addNumber("3");
			}
			if (tag == plusID)
			{
				addNumber("+");
			}
			if (tag == minusID)
			{
				addNumber("-");
			}
			if (tag == mCID)
			{
				addNumber("MC");
			}
			if (tag == logID)
			{
				addNumber("Log");
			}
			if (tag == demeritPlusID)
			{
				addNumber("-");
			}
			if (tag == num0ID)
			{
				addNumber("0");
			}
			if (tag == pointID)
			{
				addNumber(".");
			}
			if (tag == equalsID)
			{
				addNumber("=");
			}
			if (tag == ansID)
			{
				addNumber("Ans");
			}
			if (tag == eID)
			{
				addNumber("E");
			}
			if (tag == bsID)
			{
				addNumber("BS");
			}
			if (tag == delID)
			{
				addNumber("DELETE");
			}
			if (tag == arcLeftID)
			{
				addNumber("(");
			}
			if (tag == arcRightID)
			{
				addNumber(")");
			}
			if (tag == sinID)
			{
				addNumber("Sin");
			}
			if (tag == cosID)
			{
				addNumber("Cos");
			}
			if (tag == tgID)
			{
				addNumber("Tan");
			}
			if (tag == ctgID)
			{
				addNumber("Ctan");
			}
			if (tag == x1ID)
			{
				addNumber("1/");
			}
			if (tag == x2ID)
			{
				addNumber("^2");
			}
			if (tag == sinhID)
			{
				addNumber("Sinh");
			}
			if (tag == coshID)
			{
				addNumber("Cosh");
			}
			if (tag == tghID)
			{
				addNumber("Tanh");
			}
			if (tag == ctghID)
			{
				addNumber("Ctanh");
			}
			if (tag == x3ID)
			{
				addNumber("^3");
			}
			if (tag == xYID)
			{
				addNumber("^");
			}
			if (tag == sqrtXID)
			{
				addNumber("~" + getString(R.string.sqrt));
			}
			if (tag == sqrt3XID)
			{
				addNumber("3~" + getString(R.string.sqrt));
			}
			if (tag == x10ID)
			{
				addNumber("10^");
			}
			if (tag == lgID)
			{
				addNumber("Log");
			}
			if (tag == lnID)
			{
				addNumber("Ln");
			}
			if (tag == logABID)
			{
				addNumber("Log ~");
			}
			if (tag == absID)
			{
				addNumber("Abs");
			}
			if (tag == niID)
			{
				addNumber("!");
			}
			if (tag == numAID)
			{
				addNumber("A");
			}
			if (tag == numBID)
			{
				addNumber("B");
			}
			if (tag == numCID)
			{
				addNumber("C");
			}
			if (tag == numDID)
			{
				addNumber("D");
			}
			if (tag == numEID)
			{
				addNumber("E");
			}
			if (tag == numFID)
			{
				addNumber("F");
			}
			if (tag == piID)
			{
				addNumber(getString(R.string.pi));
			}
			// The conversion runs first with the old numberType, and only then is the new base
			// stored.
			if (tag == decID)
			{
				toDec(numberType);
				numberType = ArbCalculator.NumberType.DEC;
			}
			if (tag == hexID)
			{
				toHex(numberType);
				numberType = ArbCalculator.NumberType.HEX;
			}
			if (tag == binID)
			{
				toBin(numberType);
				numberType = ArbCalculator.NumberType.BIN;
			}
			if (tag == degID)
			{
				angleType = ArbCalculator.AngleType.DEG;
			}
			if (tag == radID)
			{
				angleType = ArbCalculator.AngleType.RAD;
			}
			if (tag == gradID)
			{
				angleType = ArbCalculator.AngleType.GRAD;
			}

			// Runs for every tag. It persists the modes, refreshes the key states, and saves both
			// fields' text so showProgramCalculator can restore them next time.
			saveSetting();
			stateSetting();
			
			ArbGlobalCalculator.startProcess = editProcess.getText().toString();
			ArbGlobalCalculator.startAnswer = editAnswer.getText().toString();
			
		}
	}
	
	
	

	public void shareNum()
	{
	}
	
	
	

	public void pasteClipboard()
	{
	}

	
	
	

	/**
	 * Gives a 100 ms pulse only when the isVibrator setting is on. A missing vibrator or a failed
	 * call is ignored.
	 */
	public void vibrate()
	{
		try
		{
			if (ArbSettingCalculator.isVibrator)
			{
				vibrator.vibrate(100);
			}

		}
		catch (Exception e)
		{
		}
	}
	
	
	
	
	

	/**
	 * Handles only the search action from the keyboard: it hides the keyboard and consumes the
	 * event. Other actions return false so default handling continues.
	 */
	private class Edit_Search implements TextView.OnEditorActionListener
	{
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			if (actionId == EditorInfo.IME_ACTION_SEARCH)
			{
				hideSoftKeyboard();
				return true;
			}
			return false;
		}
	}
	
	
	
	
}
