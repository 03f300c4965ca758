/*
 * Builds a menu with rating, share, an optional default row, about and exit. A click runs the
 * rating, share, about or exit action against the ManagerActivity stored by execute.
 */
package com.bridanor.filemanagerlib;

import android.view.View;

import arb.mhm.arbabout.ArbAbout;
import arb.mhm.arbstandard.ArbDeveloper;
import arb.mhm.arbstandard.ArbInternet;
import arb.mhm.arbstandard.ArbMenu;

public class AppMenuBest extends ArbMenu {

    private final int aboutID = 3;
    private final int exitID = 4;
    private final int settingID = 5;
    private final int ratingAppID = 6;
    private final int shareAppID = 8;
    private final int buyID = 9;
    private final int defaultID = 10;
    public ManagerActivity activity;

    public AppMenuBest() {
    }

    public void execute(ManagerActivity activity, View view) {
        // Stored before super.execute, since clickMenu reads this field rather than anything
        // passed to it.
        this.activity = activity;
        super.execute(activity, view);
    }

    @Override
    public void startMenu() {
        addRow(ratingAppID, R.string.arb_rating_app);
        addRow(shareAppID, R.string.arb_share_app);
        try {
            // The default row appears only when both ArbDeveloper checks pass; if a check throws,
            // the row is simply left out.
            if (ArbDeveloper.isDeveloperApp(act) && ArbDeveloper.isApp) {
                addRow(defaultID, R.string.arb_default);
            }
        } catch (Exception e) {
            Global.addError("F179", e);
        }
        addRow(aboutID, R.string.arb_about);
        addRow(exitID, R.string.arb_exit);
    }

    @Override
    public void clickMenu(int id) {
        try {
            if (id == ratingAppID) {
                ArbInternet.reatingApp(activity);
            } else if (id == shareAppID) {
                ArbInternet.shareApp(activity);
            } else if (id == aboutID) {
                new ArbAbout(activity, ArbAbout.TAboutInfo.SmartSoftware);
            } else if (id == exitID) {
                activity.closeAll();
            }
        } catch (Exception e) {
            Global.addError("F178", e);
        }
    }

}
