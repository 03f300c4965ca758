/*
 * Declares Main as a MainApp subclass that adds nothing, so all of its behavior comes from
 * MainApp.
 */
package com.bridanor.filemanager;

import com.bridanor.filemanagerlib.MainApp;

public class Main extends MainApp {}
