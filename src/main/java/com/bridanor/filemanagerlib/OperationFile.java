/*
 * An empty class with no fields or methods.
 */
package com.bridanor.filemanagerlib;

public class OperationFile {
}
