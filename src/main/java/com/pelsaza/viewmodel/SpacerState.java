/*
 * Adds no fields or methods to BaseObservable; it carries no state.
 */
package com.pelsaza.viewmodel;

import androidx.databinding.BaseObservable;

public class SpacerState extends BaseObservable {
}
