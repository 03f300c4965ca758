/*
 * Tests the fingerprint login shown at start when Setting.isFingerprint is on, using the
 * fingerprint manager's Robolectric shadow to set hardware, enrolled fingers and each touch's
 * outcome. Without hardware no dialog shows and home stays open. With a sensor and a finger the
 * dialog's text follows each failed and successful touch, the dialog closes after success, and its
 * menu image closes the app.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.bridanor.filemanager.Main;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

public class LoginTest extends AppTestBase {

    @Test
    public void fingerprintLoginAtStartOpensOnATouchAndClosingItLeavesTheApp() {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        // The sensor has no hardware yet, so even with the setting on the login dialog must not be
        // showing.
        Setting.isFingerprint = true;
        MainApp home = start(Main.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());

        // One enrolled fingerprint plus detected hardware is what makes the next start show the
        // login dialog.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        home = start(Main.class);
        Dialog login = ShadowDialog.getLatestDialog();
        TextView text = login.findViewById(R.id.textFingerprint);
        assertEquals("Touch the fingerprint sensor", text.getText().toString());
        sensor.authenticationFails();
        assertEquals("Fingerprint not recognised, try again", text.getText().toString());
        sensor.authenticationSucceeds();
        assertEquals("Fingerprint recognised", text.getText().toString());
        // The dialog is checked as closed only after pending work following the success has run.
        settle();
        settle();
        assertFalse(login.isShowing());
        assertFalse(home.isFinishing());

        home = start(Main.class);
        // Closing the login through its menu image finishes home, so the app cannot be used
        // without logging in.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageMenu).performClick();
        settle();
        assertTrue(home.isFinishing());
    }
}
