/*
 * Empty subclass of ArbBaseActivity that gives activities one local base type.
 */
package com.bridanor.filemanagerlib;

import arb.mhm.arbactivity.ArbBaseActivity;

public class BaseActivity extends ArbBaseActivity {
}
