package com.bridanor.filemanagerlib;

/**
 * The QR tile's screen. Adds nothing of its own; the reader and all it does with the scanned text
 * come from BarcodeMain.
 */
public class QrMain extends BarcodeMain {
}
