// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbactivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import arb.mhm.arbstandard.ArbGlobal;

import com.bridanor.filemanagerlib.R;

/**
 * Base of every screen. The hooks startSetting, openConnection, showProgram, closeAll and
 * addBeforeMes are overridden by the screens, which call them through super.
 */
public class ArbCompatActivity extends FragmentActivity {

    /**
     * When true, Back leaves only if it is pressed a second time within two seconds.
     */
    public boolean isDoubleClose = false;

    private boolean isBackPressedOnce = false;

    public void startSetting() {
    }

    public boolean openConnection() {
        return true;
    }

    public void showProgram() {
    }

    public void closeAll() {
        finish();
    }

    // Called before the message log is shown, so a screen can add its own state to it.
    public void addBeforeMes() {
    }

    public void addMes(String mes) {
        ArbGlobal.addMes(mes);
    }

    public void addError(String code, Exception e) {
        ArbGlobal.addError(code, e);
    }

    public void showMes(int mesID) {
        ArbGlobal.showMes(this, mesID);
    }

    @Override
    public void onBackPressed() {
        if (!isDoubleClose || isBackPressedOnce) {
            super.onBackPressed();
            return;
        }
        isBackPressedOnce = true;
        showMes(R.string.arb_press_again_exit);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isBackPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Asks for the permission when it is not granted. Returns true only when a request was made.
     */
    public boolean checkPermission(String permissionName) {
        try {
            if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {
                ActivityCompat.requestPermissions(this, new String[]{permissionName}, 23);
                return true;
            }
        } catch (Exception e) {
            addError("ArbCompatActivity.checkPermission", e);
        }
        return false;
    }

    public boolean permissionWRITE_EXTERNAL_STORAGE() {
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean permissionREAD_PHONE_STATE() {
        return checkPermission(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Long press on a title: shows the message log.
     */
    public class show_mes_dialog implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            try {
                addBeforeMes();
                new AlertDialog.Builder(ArbCompatActivity.this)
                        .setMessage(ArbGlobal.messageMain)
                        .setPositiveButton(R.string.arb_ok, null)
                        .show();
            } catch (Exception e) {
                addError("ArbCompatActivity.show_mes_dialog", e);
            }
            return true;
        }
    }

    public class close_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
