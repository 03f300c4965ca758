/*
 * Builds a three-row menu of setting, about and exit, and routes each row's ID to the matching
 * call on Global.act.
 */
package com.bridanor.filemanagerlib;

import arb.mhm.arbstandard.ArbMenu;

public class AppMenu extends ArbMenu {

    private final int aboutID = 3;
    private final int exitID = 4;
    private final int settingID = 5;

    @Override
    public void startMenu() {
        addRow(settingID, R.string.arb_setting);
        addRow(aboutID, R.string.arb_about);
        addRow(exitID, R.string.arb_exit);
    }

    @Override
    public void clickMenu(int id) {
        // IDs are the private constants given to addRow in startMenu; any other ID does nothing.
        if (id == settingID) {
            Global.act.showSetting();
        } else if (id == aboutID) {
            Global.act.showAbout();
        } else if (id == exitID) {
            Global.act.closeAll();
        }
    }

}
