/*
 * Tests the barcode and QR reader screens by standing in for the scanner: each scan answers the
 * screen's pending request to BarcodeActivity with a text or a cancel, then the test checks the
 * text view, the dialog that follows and the intents or Wi-Fi networks the answer leads to. Cases
 * cover plain text, web links, Wi-Fi codes and base64 tax-invoice codes, including strings that
 * only look like invoices. A further scan only works after clicking imageRandom, since scan takes
 * the next request the screen started.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BarcodeTest extends AppTestBase {

    private BarcodeMain reader;

    /** Plays the scanner: takes the screen's request and hands back the text (null: cancelled). */
    private void scan(String text) {
        // The screen must have asked for a result from BarcodeActivity with its own request code;
        // otherwise the answer would not reach it.
        ShadowActivity.IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(BarcodeActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(reader.requestBarcode, request.requestCode);
        // A cancel comes back with no data, as a scanner returns it when nothing was read.
        if (text == null)
            shadowOf(reader).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        else
            shadowOf(reader).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        settle();
    }

    private String shown() {
        return ((TextView) reader.findViewById(R.id.textView)).getText().toString();
    }

    /** Checks the dialog shown last asks the message and presses its button. */
    private void reply(int message, int button) {
        // Compares the dialog's message with the string resource before answering, so the wrong
        // question fails the test.
        assertEquals(reader.getString(message), shadowOf(dialog()).getMessage().toString());
        press(button);
    }

    /** A tax-invoice code: base64 of tag byte, length byte, UTF-8 value, tags from 1. */
    private static String invoice(String... values) {
        // Example: invoice("ab") writes 1, 2, 'a', 'b' and encodes those four bytes. The length
        // byte counts UTF-8 bytes, so "Café Ltd" gives 9, and each value must stay under 256 bytes
        // to fit.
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
        reader = tile(R.id.layoutBarcode);
        assertEquals(BarcodeMain.class, reader.getClass());
        scan("  Item 4711  ");
        // Spaces around the scanned text are trimmed before it is shown.
        assertEquals("Item 4711", shown());
        assertTrue(texts(reader).contains("Barcode reader"));
        // Plain text asks nothing, so no dialog was shown.
        assertNull(dialog());
    }

    @Test
    public void qrTileOpensTheReader() {
        reader = tile(R.id.layoutQR);
        assertEquals(QrMain.class, reader.getClass());
        scan("QR text");
        assertEquals("QR text", shown());
    }

    @Test
    public void webLinkAsksToOpen() {
        reader = start(BarcodeMain.class);
        scan("www.example.com/shop");
        assertEquals("www.example.com/shop", shown());
        reply(R.string.arb_mes_open_website_link, DialogInterface.BUTTON_POSITIVE);
        Intent view = next(reader);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://www.example.com/shop"), view.getData());
    }

    @Test
    public void wifiCodeAsksToConnect() {
        reader = start(BarcodeMain.class);
        String code = "WIFI:T:WPA;S:Home Net;P:secret;;";
        scan(code);
        // The Wi-Fi fields are listed above the raw code.
        assertEquals("Type: WPA\nName: Home Net\nPassword: secret\n" + code, shown());
        reply(R.string.arb_mes_want_connect_network, DialogInterface.BUTTON_POSITIVE);
        WifiConfiguration wpa = network("\"Home Net\"");
        // The name and key are stored in quotes; WPA uses a pre-shared key with WPA_PSK.
        assertEquals("\"secret\"", wpa.preSharedKey);
        assertTrue(wpa.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        // Starts a new scan; without it the next scan would find no request.
        reader.findViewById(R.id.imageRandom).performClick();
        scan("WIFI:T:WEP;S:Old;P:abcde;;");
        reply(R.string.arb_mes_want_connect_network, DialogInterface.BUTTON_POSITIVE);
        WifiConfiguration wep = network("\"Old\"");
        // A WEP key goes into the first WEP slot, with key management NONE.
        assertEquals("\"abcde\"", wep.wepKeys[0]);
        assertTrue(wep.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        reader.findViewById(R.id.imageRandom).performClick();
        scan("WIFI:T:nopass;S:Open;;");
        assertEquals("Type: nopass\nName: Open\nPassword: \nWIFI:T:nopass;S:Open;;", shown());
        reply(R.string.arb_mes_want_connect_network, DialogInterface.BUTTON_POSITIVE);
        WifiConfiguration open = network("\"Open\"");
        // nopass sets no key and key management NONE.
        assertNull(open.preSharedKey);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }

    /** The network the reader added under this SSID. */
    private WifiConfiguration network(String ssid) {
        for (WifiConfiguration network : ((WifiManager) reader.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks())
            if (network.SSID.equals(ssid))
                return network;
        throw new AssertionError(ssid);
    }

    @Test
    public void taxInvoiceIsDecoded() {
        reader = start(BarcodeMain.class);
        String code = invoice("Café Ltd", "300000000000003", "2024-01-02T10:30:00Z", "1150.5", "150.07");
        scan(code);
        // An invoice is not shown until the user answers whether to decode it.
        assertEquals("", shown());
        reply(R.string.mes_want_decrypt_file, DialogInterface.BUTTON_POSITIVE);
        // Each tag gets a label line; the total 1150.5 is shown with two decimals as 1150.50.
        assertEquals("Seller name\nCafé Ltd\nSeller VAT number\n300000000000003\nInvoice date and time\n2024-01-02T10:30:00Z\n"
                + "Invoice total (with VAT)\n1150.50\nVAT total\n150.07", shown().trim());

        reader.findViewById(R.id.imageRandom).performClick();
        scan(code);
        // Refusing to decode shows the raw code.
        reply(R.string.mes_want_decrypt_file, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(code, shown());
    }

    @Test
    public void textThatIsNoInvoiceShowsAsPlainText() {
        reader = start(BarcodeMain.class);
        // None of these may be decoded or asked about: plain text, a base64 string, an invoice
        // with only four tags, a non-numeric VAT total, an invoice with more base64 added after
        // its padding is stripped, and a tag whose length byte claims more bytes than follow.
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
        assertNull(dialog());
    }

    @Test
    public void shareSendsTheTextAndScanAgainReplacesIt() {
        reader = start(BarcodeMain.class);
        scan("Hello");
        reader.findViewById(R.id.imageShare).performClick();
        // Sharing goes through the chooser, wrapping an ACTION_SEND of the shown text.
        Intent send = chosen(reader);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_TEXT));

        reader.findViewById(R.id.imageRandom).performClick();
        scan(null);
        // Cancelling a repeat scan keeps the screen and the last text.
        assertFalse(reader.isFinishing());
        assertEquals("Hello", shown());
        reader.findViewById(R.id.imageRandom).performClick();
        scan("World");
        assertEquals("World", shown());

        reader = start(BarcodeMain.class);
        scan(null);
        // Cancelling the first scan of a new screen closes it.
        assertTrue(reader.isFinishing());
    }
}
