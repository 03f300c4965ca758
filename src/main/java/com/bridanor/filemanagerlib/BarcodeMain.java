/*
 * Scans a barcode and acts on the text it contains. onCreate starts BarcodeActivity, and
 * onActivityResult passes the trimmed scan to searchBarcode. Text that looks like a link gets an
 * open-link dialog, and "wifi:" text is split into type, name and password and offered as a
 * network to join. Text that ArbConvert.getQrBill accepts can be shown as formatted invoice
 * fields, and anything else is appended as plain lines. mesBarcode holds the displayed text that
 * the share button sends. isStartBarcode decides whether cancelling a scan closes the screen.
 */
package com.bridanor.filemanagerlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbstandard.ArbClass;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbFormat;
import arb.mhm.arbstandard.ArbInternet;

public class BarcodeMain extends ArbCompatActivity {
    private TextView textView;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult; results
     * with any other code are ignored here.
     */
    public final int requestBarcode = 6;
    /**
     * Plain text currently shown in textView; addText appends to it, a new scan result clears it,
     * and share_click sends it.
     */
    private String mesBarcode = "";
    /**
     * Stays true for the scan started by onCreate, so cancelling that first scan finishes the
     * activity; barcode_click sets it false so later cancels keep the screen open.
     */
    private boolean isStartBarcode = true;

    /**
     * إنشاء
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The layout must be set before the findViewById calls below, or they would find
            // nothing.
            setContentView(R.layout.barcode_main);
            textView = findViewById(R.id.textView);

            //****************************** إظهار العنوان ********************************//
            ImageView imageMenu = findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new close_click());
            //---------------- عنوان ----------------//
            TextView textTitle = findViewById(R.id.textTitle);
            textTitle.setText(R.string.arb_reader_barcode);
            textTitle.setOnLongClickListener(new show_mes_dialog());
            //---------------- مشاركة ---------------//
            ImageView imageShare = findViewById(R.id.imageShare);
            imageShare.setOnClickListener(new share_click());
            //---------------- قراءة باركود جديد ----------------//
            ImageView imageRandom = findViewById(R.id.imageRandom);
            imageRandom.setOnClickListener(new barcode_click());
            imageRandom.setImageResource(R.drawable.barcode);
            imageRandom.setVisibility(View.VISIBLE);


            // The scanner opens as soon as the screen is created; its answer arrives later in
            // onActivityResult.
            runBarcode();

            if (Global.isFree) {
                if (Global.isTouchMode) {
                }
            }
        } catch (Exception ex) {
            Global.addError("F144", ex);
        }
    }

    //------------------------------------------------------------------//
    public void runBarcode() {
        try {
            Intent intent = new Intent(this, BarcodeActivity.class);
            // BarcodeActivity is expected to return its text in the "SCAN_RESULT" extra read by
            // onActivityResult.
            startActivityForResult(intent, requestBarcode);

        } catch (Exception ex) {
            Global.addError("F145", ex);
        }
    }

    /**
     * مشاركة
     */
    private class share_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // Empty or whitespace-only text is neither shared nor redrawn.
                if (!mesBarcode.trim().equals("")) {
                    ArbInternet.shareText(BarcodeMain.this, "", mesBarcode);
                    textView.setText(mesBarcode);
                }

            } catch (Exception ex) {
                Global.addError("F146", ex);
            }
        }
    }

    /**
     * قراءة باركود جديد
     */
    private class barcode_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A scan started from this button must not close the activity if it is cancelled.
            isStartBarcode = false;
            runBarcode();
        }
    }

    //------------------------------------------------------------------//
    public void clickDeveloper(View v) {
        try {
            // Clearing both the view and mesBarcode first makes the first addText start without a
            // leading newline.
            textView.setText("");
            mesBarcode = "";

            addText("File Manager");
            addText("try {");
            addText("    Intent intent = new Intent('com.bridanor.filemanager.get');");
            addText("    a.startActivityForResult(intent, id);");
            addText("} catch (Exception e) {");
            addText("    String url = 'market://details?id='com.bridanor.filemanager'');");
            addText("    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));");
            addText("    startActivity(marketIntent);");
            addText("} c");

            addText("Reader barcode");
            addText("try {");
            addText("    Intent intent = new Intent('com.bridanor.filemanager.scan');");
            addText("    a.startActivityForResult(intent, id);");
            addText("} catch (Exception e) {");
            addText("    String url = 'market://details?id='com.bridanor.filemanager'');");
            addText("    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));");
            addText("    startActivity(marketIntent);");
            addText("} c");

            textView.setText(mesBarcode);
        } catch (Exception ex) {
            Global.addError("F149", ex);
        }
    }

    //------------------------------------------------------------------//
    public void addText(final String mes) {
        // runOnUiThread runs the block at once when already on the UI thread and queues it
        // otherwise, so lines are appended in call order. Example: "" then addText("Type: WPA")
        // gives "Type: WPA", then addText("Name: Home") gives "Type: WPA\nName: Home".
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // A newline goes only between lines, never before the first one.
                    if (!mesBarcode.equals(""))
                        mesBarcode += "\n";

                    mesBarcode += mes;
                    textView.setText(mesBarcode);
                } catch (Exception ex) {
                    Global.addError("F148", ex);
                }
            }
        });
    }

    //------------------------------------------------------------------//
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestBarcode) {
            try {
                if (resultCode == RESULT_OK) {
                    // The previous result is dropped so the new scan starts on an empty text.
                    mesBarcode = "";
                    // Surrounding spaces are removed before any matching in searchBarcode.
                    String resultMessage = data.getStringExtra("SCAN_RESULT").trim();
                    searchBarcode(resultMessage);
                } else {
                    // A cancelled or failed scan closes the screen only when it was the first
                    // automatic scan.
                    if (isStartBarcode)
                        finish();
                }
            } catch (Exception ex) {
                Global.addError("F150", ex);
            }
        }
    }

    //------------------------------------------------------------------//
    public void searchBarcode(String result) {
        try {
            // A lower-case copy is used only for matching, so "HTTP" or "WIFI:" match too; the
            // original text is what gets passed on.
            String info = result.toLowerCase().trim();
            if (info.contains("http") || info.contains("www.") || info.contains(".com")) {
                openURL(result);
            } else if (info.contains("wifi:")) {
                openWifi(result);
            }

            // The bill check runs after the link or Wi-Fi handling. When it shows its dialog, the
            // raw text is not appended here, and the dialog's buttons decide what is displayed.
            if (checkBill(result)) {
                return;
            }

            // For links and Wi-Fi codes the raw text is still appended after any lines openWifi
            // added.
            addText(result);
        } catch (Exception ex) {
            Global.addError("F151", ex);
        }
    }

    //******************************* الموقع الالكتروني ***************************//
    public void openURL(final String url) {
        try {
            //---------------- سؤال: ----------------//
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.arb_mes_open_website_link));
            // The dialog cannot be dismissed by back or outside touch, so the user must pick OK or
            // Cancel.
            builder.setCancelable(false);
            //////-----------------------------------------/////
            builder.setPositiveButton(getString(R.string.arb_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The link is logged before it is handed to ArbInternet.openURL.
                    Global.addMes("openURL: " + url);
                    ArbInternet.openURL(BarcodeMain.this, url);
                }
            });
            //------------------//
            builder.setNegativeButton(getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            //------------------//
            builder.create().show();

        } catch (Exception ex) {
            Global.addError("F021", ex);
        }
    }

    //------------------------------------------------------------------//
    public void openWifi(String result) {
        try {


            // Markers are searched in an upper-case copy so "t:", "s:" and "p:" also match. The
            // found positions are then used on the original text to keep the value's case.
            // Example: "WIFI:T:WPA;S:Home;P:pass;;" finds "T:" at 5, so posType becomes 7 and type
            // is "WPA".
            String info = result.toUpperCase();
            int posType = info.indexOf("T:");
            // Without a "T:" marker nothing is displayed and no connect dialog appears.
            if (posType == -1)
                return;

            posType += 2;
            String typeText = result.substring(posType, result.length());
            // Each value ends at the first ';' after its marker; if there is none, indexOf gives
            // -1, substring throws, and the exception is logged below.
            int endType = typeText.indexOf(";");
            final String type = typeText.substring(0, endType).trim();
            addText("Type: " + type);

            //==================================================//
            int posName = info.indexOf("S:");
            if (posName == -1)
                return;

            posName += 2;
            String nameText = result.substring(posName, result.length());
            int endName = nameText.indexOf(";");
            final String name = nameText.substring(0, endName).trim();
            addText("Name: " + name);

            //==================================================//
            // An open network has no password field; its password is left empty.
            int posPassword = info.indexOf("P:");
            // With no "P:" marker the text is just ";", so the end index is 0 and the password
            // becomes "".
            String passwordText = ";";
            if (posPassword != -1) {
                posPassword += 2;
                passwordText = result.substring(posPassword, result.length());
            }
            int endPassword = passwordText.indexOf(";");
            final String password = passwordText.substring(0, endPassword).trim();
            addText("Password: " + password);

            //=====================================================//
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Joining the network waits for the user's OK; the parsed values are final so the
            // listener can capture them.
            builder.setMessage(getString(R.string.arb_mes_want_connect_network));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.arb_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    addWifiConfiguration(name, password, type);
                }
            });
            //------------------//
            builder.setNegativeButton(getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            //------------------//
            builder.create().show();

        } catch (Exception ex) {
            Global.addError("F021", ex);
        }
    }

    //------------------------------------------------------------------//
    public void addWifiConfiguration(String name, String password, String type) {
        try {
            // The application context is used to get the Wi-Fi system service.
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration wifiConfig = new WifiConfiguration();
            // WifiConfiguration takes a text SSID wrapped in double quotes.
            wifiConfig.SSID = String.format("\"%s\"", name);
            // A hidden SSID makes the device probe for the network by name even when it is not
            // broadcast.
            wifiConfig.hiddenSSID = true;
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
            // The type read from the code picks the security: WEP, open (nopass or no password),
            // else WPA-PSK.
            if (type.equalsIgnoreCase("WEP")) {
                // The WEP key is quoted as text and slot 0 is used as the transmit key.
                wifiConfig.wepKeys[0] = String.format("\"%s\"", password);
                wifiConfig.wepTxKeyIndex = 0;
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else if (type.equalsIgnoreCase("nopass") || password.equals("")) {
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                // The WPA passphrase is quoted as text. The network allows TKIP and CCMP ciphers
                // and the RSN protocol.
                wifiConfig.preSharedKey = String.format("\"%s\"", password);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            }

            // addNetwork returns the new network's id, or -1 when the configuration is rejected.
            int netWorkId = wifiManager.addNetwork(wifiConfig);

            // Passing true asks the system to disable other configured networks so it tries this
            // one.
            wifiManager.enableNetwork(netWorkId, true);
        } catch (Exception ex) {
            Global.addError("F147", ex);
        }
    }

    //******************************** تحليل BASE64 ******************************//
    private boolean checkBill(final String result) {
        try {
            // getQrBill parses the scanned text; isEnable false means it is not a bill, and the
            // caller then appends the raw text.
            final ArbClass.TFullQR qr = ArbConvert.getQrBill(result);
            if (!qr.isEnable)
                return false;

            //---------------- Want decrypt ----------------//
            AlertDialog.Builder builderBase64 = new AlertDialog.Builder(this);
            builderBase64.setMessage(getString(R.string.mes_want_decrypt_file));
            builderBase64.setCancelable(false);

            builderBase64.setPositiveButton(getString(R.string.arb_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // Each field is a translated label on one line, followed by its value in
                        // its own colour on the next line.
                        String mes = getString(R.string.seller_name) + "<br>";
                        mes += "<font color='#004899'>" + qr.companyName + "</font><br>";

                        mes += getString(R.string.seller_trn) + "<br>";
                        mes += "<font color='#009640'>" + qr.taxNumber + "</font><br>";

                        mes += getString(R.string.invoice_datetime) + "<br>";
                        mes += "<font color='#951b81'>" + qr.datetime + "</font><br>";

                        mes += getString(R.string.invoice_total) + "<br>";
                        mes += "<font color='#683c11'>" + ArbFormat.priceNone(qr.totalFinal) + "</font><br>";

                        mes += getString(R.string.vat_total) + "<br>";
                        mes += "<font color='#f28d4f'>" + ArbFormat.priceNone(qr.totalVat) + "</font><br>";

                        // The optional fields below are added only when they are non-empty.
                        if (!qr.hash.equals("")) {
                            mes += getString(R.string.hash) + "<br>";
                            mes += "<font color='#e30613'>" + qr.hash + "</font><br>";
                        }

                        if (!qr.signature.equals("")) {
                            mes += getString(R.string.signature) + "<br>";
                            mes += "<font color='#ffffff'>" + qr.signature + "</font><br>";
                        }

                        if (!qr.key.equals("")) {
                            mes += getString(R.string.key) + "<br>";
                            mes += "<font color='#ffffff'>" + qr.key + "</font><br>";
                        }

                        if (!qr.zatca.equals("")) {
                            mes += getString(R.string.zatca) + "<br>";
                            mes += "<font color='#ffffff'>" + qr.zatca + "</font><br>";
                        }

                        if (!qr.billGUID.equals("")) {
                            mes += getString(R.string.invoice_guid) + "<br>";
                            mes += "<font color='#e30613'>" + qr.billGUID + "</font><br>";
                        }

                        // Html.fromHtml turns the markup into styled text. mesBarcode then takes
                        // the plain text back from the view, so sharing sends no tags or colours.
                        textView.setText(Html.fromHtml(mes, null, null));
                        mesBarcode = textView.getText().toString();
                    } catch (Exception ex) {
                        Global.addError("F184", ex);
                    }
                }
            });
            builderBase64.setNegativeButton(getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Declining the decode shows the raw scanned text instead.
                    addText(result);
                    dialog.cancel();
                }
            });
            //------------------//
            builderBase64.create().show();

            // Returning true tells searchBarcode not to append the raw text itself.
            return true;

        } catch (Exception ex) {
            Global.addError("F185", ex);
        }

        // Reached when parsing or dialog building fails, so the raw text is appended as plain text
        // instead.
        return false;
    }


}
