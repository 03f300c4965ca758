/*
 * Defines an activity that takes all its behavior from ManagerActivity unchanged.
 */
package com.bridanor.shareapp;

import com.bridanor.filemanagerlib.ManagerActivity;

public class Main extends ManagerActivity {
}
