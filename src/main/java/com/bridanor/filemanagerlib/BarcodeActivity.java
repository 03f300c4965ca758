package com.bridanor.filemanagerlib;

import arb.mhm.arbbarcode.ArbBarcodeActivity;

//-----------------------------------------------------------------------------------------------------------------
//
//  BarcodeActivity
//
public class BarcodeActivity extends ArbBarcodeActivity {
}
