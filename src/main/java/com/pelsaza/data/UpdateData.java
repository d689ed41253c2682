/*
 * Declares an empty class with no fields or methods.
 */
package com.pelsaza.data;

public class UpdateData {
}
