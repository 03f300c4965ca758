package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.bridanor.filemanager.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

public class BarcodeTest extends AppTestBase {

    private BarcodeMain reader;

    /** Clicks a home screen tile and opens the screen it starts. */
    private BarcodeMain fromTile(int tile, Class<? extends BarcodeMain> screen) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir(storage.getPath());
        Activity home = start(Main.class);
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(tile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return reader = Robolectric.buildActivity(screen, intent).setup().get();
    }

    private BarcodeMain open() {
        return reader = Robolectric.buildActivity(BarcodeMain.class).setup().get();
    }

    /** Plays the scanner: takes the screen's request and hands back the text (null: cancelled). */
    private void scan(String text) {
        ShadowActivity.IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(BarcodeActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(reader.requestBarcode, request.requestCode);
        if (text == null)
            shadowOf(reader).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        else
            shadowOf(reader).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        settle();
    }

    private String shown() {
        return ((TextView) reader.findViewById(R.id.textView)).getText().toString();
    }

    private AlertDialog dialog(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(reader.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        settle();
    }

    /** A tax-invoice code: base64 of tag byte, length byte, UTF-8 value, tags from 1. */
    private static String invoice(String... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < values.length; i++) {
            byte[] value = values[i].getBytes(StandardCharsets.UTF_8);
            out.write(i + 1);
            out.write(value.length);
            out.write(value, 0, value.length);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Test
    public void barcodeTileShowsScannedText() {
        fromTile(R.id.layoutBarcode, BarcodeMain.class);
        scan("  Item 4711  ");
        assertEquals("Item 4711", shown());
        assertTrue(texts(reader).contains("Barcode reader"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void qrTileOpensTheReader() {
        fromTile(R.id.layoutQR, QrMain.class);
        scan("QR text");
        assertEquals("QR text", shown());
    }

    @Test
    public void webLinkAsksToOpen() {
        open();
        scan("https://example.org/page");
        assertEquals("https://example.org/page", shown());
        press(dialog(R.string.arb_mes_open_website_link), DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/page"), view.getData());
    }

    @Test
    public void wifiCodeAsksToConnect() {
        open();
        String code = "WIFI:T:WPA;S:Home Net;P:secret;;";
        scan(code);
        assertEquals("Type: WPA\nName: Home Net\nPassword: secret\n" + code, shown());
        press(dialog(R.string.arb_mes_want_connect_network), DialogInterface.BUTTON_POSITIVE);
        List<WifiConfiguration> networks = ((WifiManager) reader.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
        assertEquals(1, networks.size());
        assertEquals("\"Home Net\"", networks.get(0).SSID);
        assertEquals("\"secret\"", networks.get(0).preSharedKey);

        ShadowAlertDialog.reset();
        reader.findViewById(R.id.imageRandom).performClick();
        scan("WIFI:T:nopass;S:Open;;");
        assertEquals("Type: nopass\nName: Open\nWIFI:T:nopass;S:Open;;", shown());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void taxInvoiceIsDecoded() {
        open();
        String code = invoice("Café Ltd", "300000000000003", "2024-01-02T10:30:00Z", "1150.5", "150.07");
        scan(code);
        assertEquals("", shown());
        press(dialog(R.string.mes_want_decrypt_file), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Seller name\nCafé Ltd\nSeller VAT number\n300000000000003\nInvoice date and time\n2024-01-02T10:30:00Z\n"
                + "Invoice total (with VAT)\n1150.50\nVAT total\n150.07", shown().trim());

        reader.findViewById(R.id.imageRandom).performClick();
        scan(code);
        press(dialog(R.string.mes_want_decrypt_file), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(code, shown());
    }

    @Test
    public void textThatIsNoInvoiceShowsAsPlainText() {
        open();
        String[] codes = {
                "hello", "SGVsbG8=", invoice("Seller", "300", "2024-01-02", "10"),
                invoice("Seller", "300", "2024-01-02", "10", "ten"),
                invoice("Seller", "300", "2024-01-02", "10", "1").replace("=", "") + "AQo=",
                Base64.getEncoder().encodeToString(new byte[] {1, 9, 'S'})};
        for (String code : codes) {
            scan(code);
            assertEquals(code, shown());
            reader.findViewById(R.id.imageRandom).performClick();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareSendsTheTextAndScanAgainReplacesIt() {
        open();
        scan("Hello");
        reader.findViewById(R.id.imageShare).performClick();
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_TEXT));

        reader.findViewById(R.id.imageRandom).performClick();
        scan(null);
        assertFalse(reader.isFinishing());
        assertEquals("Hello", shown());
        reader.findViewById(R.id.imageRandom).performClick();
        scan("World");
        assertEquals("World", shown());

        open();
        scan(null);
        assertTrue(reader.isFinishing());
    }
}
