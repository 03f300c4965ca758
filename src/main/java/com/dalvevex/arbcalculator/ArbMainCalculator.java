/*
 * Main calculator activity built on ArbInputCalculator. On creation it locks the orientation to
 * the screen's shape at launch and forces left-to-right layout. It then loads its layout,
 * publishes itself in ArbGlobalCalculator.act, and reloads saved settings before showing the
 * calculator. Share and paste work on the inherited process and answer fields. Each handler passes
 * exceptions to ArbGlobalCalculator.addError instead of letting them escape.
 */
package com.dalvevex.arbcalculator;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbstandard.ArbInternet;
import arb.mhm.arbstandard.ArbSystem;

@SuppressWarnings("unused")
public class ArbMainCalculator extends ArbInputCalculator {

    // 1 when the screen is wider than tall, otherwise 2
    private int getOrientation() {
        // A square screen, with equal width and height, falls through to 2 and so counts as
        // portrait.
        if (this.getResources().getDisplayMetrics().widthPixels >
                this.getResources().getDisplayMetrics().heightPixels)
            return 1;
        else
            return 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // The sensor variants let the device flip between the two directions of the chosen
            // orientation. They never switch between portrait and landscape.
            ArbGlobalCalculator.isPortrait = getOrientation() == 2;
            if (!ArbGlobalCalculator.isPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            // setLayoutDirection exists only from API 17. Forcing LTR keeps the layout unmirrored
            // in right-to-left locales.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            setContentView(R.layout.arb_calc_main);

            // Set only after setContentView succeeds, so readers of act get an activity whose
            // views exist.
            ArbGlobalCalculator.act = this;

            TextView textTitle = findViewById(R.id.textTitle);

            textTitle.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());

            // reloadRegister does not restore sizeFont, so 6 still marks it as unset. It is then
            // replaced by the dimension resource in pixels, truncated to an int.
            ArbSettingCalculator.reloadRegister(this);
            if (ArbSettingCalculator.sizeFont == 6)
                ArbSettingCalculator.sizeFont = (int) getResources().getDimension(R.dimen.arb_calc_size_font);
            showProgramCalculator();

        } catch (Exception e) {
            ArbGlobalCalculator.addError("Error", e);
        }
    }

    @Override
    public void shareNum() {
        try {

            String text;

            // The shared text is the expression, a line holding "=", then the answer, for example
            // "2+3\n=\n5".
            text = this.editProcess.getText().toString();
            text += "\n=";
            text += "\n" + this.editAnswer.getText().toString();

            ArbInternet.shareText(this, "", text, false);

        } catch (Exception e) {
            ArbGlobalCalculator.addError("Error", e);
        }
    }

    @Override
    public void pasteClipboard() {
        try {
            @SuppressWarnings("ConstantConditions")
            String result = ArbSystem.pasteToClipboard(this);
            // A null or empty result leaves the field untouched. Otherwise the trimmed text is
            // appended to the expression and the cursor is moved to its end.
            if (!TextUtils.isEmpty(result)) {
                this.editProcess.setText(this.editProcess.getText().toString() + result.trim());
                this.setFocusProcess(this.editProcess.getText().length());
            }
        } catch (Exception e) {
            ArbGlobalCalculator.addError("Error", e);
        }
    }

    @Override
    public String getResult() throws Exception {
        return super.getResult();
    }

    public void about() {
        ArbInternet.openURL(this, "http://www.software-house.example/");
    }
}
