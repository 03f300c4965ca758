/*
 * Shared constants: default folder names, notification ids, size and count limits, and action
 * strings for widget and broadcast intents.
 */
package com.bridanor.filemanagerlib;

public class Const {
    /**
     * Not final, so the default folder name can be changed at run time.
     */
    public static String defPathDef = "Golden File";
    public static final String defBackupDef = "Backups";

    public static final int notification1 = 1;
    public static final int notification2 = 2;
    public static final int notification3 = 3;
    public static final int notification4 = 4;

    /**
     * Upper limits used by other classes; the numbers themselves are not explained here.
     */
    public static final int maxPath = 5;
    public static final int maxView = 500;
    public static final int maxGallery = 500;
    public static final int maxLoading = 500;
    public static final int maxLastPlay = 30000;

    public static final String widgetStart = "com.bridanor.filemanager.start";
    public static final String widgetOpen = "com.bridanor.filemanager.open";

    /**
     * The system's phone-state broadcast action; the strings below are actions specific to this
     * package.
     */
    public static final String widgetState = "android.intent.action.PHONE_STATE";
    public static final String widgetAction = "com.bridanor.filemanager.active";
    public static final String widgetCheck = "com.bridanor.filemanager.check";
    public static final String widgetStop = "com.bridanor.filemanager.stop";
    public static final String widgetPlay = "com.bridanor.filemanager.play";
    public static final String widgetLast = "com.bridanor.filemanager.last";
    public static final String widgetNext = "com.bridanor.filemanager.next";

    public static final int maxFileSearch = 100000;

    public static final int bestApp = 10;
}
