package com.bridanor.filemanagerlib;

import android.content.Context;

/**
 * Which of the two apps is running. The file manager's launcher (MainApp) and the share app's
 * launcher (a ManagerActivity) call startSetting once at start; a ManagerActivity opened later from
 * the file manager's tile finds isStartSetting false and leaves typeApp as File.
 */
public class TypeApp {

    public static AppClass.TTypeApp typeApp = AppClass.TTypeApp.File;
    public static boolean isStartSetting = true;

    public static void startSetting(Context context) {
        typeApp = (context instanceof ManagerActivity) ? AppClass.TTypeApp.Share : AppClass.TTypeApp.File;
        isStartSetting = false;
    }
}
