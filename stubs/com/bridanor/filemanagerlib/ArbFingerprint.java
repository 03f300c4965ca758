// Replaces the maker's library class of this name; written from its callers.
package com.bridanor.filemanagerlib;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint check through the device's sensor (FingerprintManager). Where there is no sensor,
 * no enrolled finger or no permission, it reports no support.
 */
public class ArbFingerprint {

    public interface OnSetMes {
        void onSetMes(String mes);
    }

    public interface OnSetFingerprint {
        void onSetFingerprint(boolean isOk, String mes);
    }

    public interface OnSetSupportFingerprint {
        void onSetSupportFingerprint(boolean isOk);
    }

    private OnSetMes onSetMes;
    private OnSetFingerprint onSetFingerprint;
    private OnSetSupportFingerprint onSetSupportFingerprint;

    public void setOnSetMes(OnSetMes listener) {
        onSetMes = listener;
    }

    public void setOnSetFingerprint(OnSetFingerprint listener) {
        onSetFingerprint = listener;
    }

    public void setOnSetSupportFingerprint(OnSetSupportFingerprint listener) {
        onSetSupportFingerprint = listener;
    }

    public void excute(final Activity act) {
        FingerprintManager manager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            manager = (FingerprintManager) act.getSystemService(Activity.FINGERPRINT_SERVICE);
        try {
            if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
                onSetSupportFingerprint.onSetSupportFingerprint(false);
                return;
            }
            onSetSupportFingerprint.onSetSupportFingerprint(true);
            onSetMes.onSetMes(act.getString(R.string.arb_fingerprint_touch));
            manager.authenticate(null, new CancellationSignal(), 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    onSetFingerprint.onSetFingerprint(true, act.getString(R.string.arb_fingerprint_ok));
                }

                @Override
                public void onAuthenticationFailed() {
                    onSetFingerprint.onSetFingerprint(false, act.getString(R.string.arb_fingerprint_failed));
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    onSetMes.onSetMes(helpString.toString());
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    onSetMes.onSetMes(errString.toString());
                }
            }, null);
        } catch (SecurityException e) {
            // The app may not use the sensor.
            onSetSupportFingerprint.onSetSupportFingerprint(false);
        }
    }
}
