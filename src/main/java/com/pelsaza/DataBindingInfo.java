/*
 * Empty class that carries no fields or methods.
 */
package com.pelsaza;

public class DataBindingInfo {
}
