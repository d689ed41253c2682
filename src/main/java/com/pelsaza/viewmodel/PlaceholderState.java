/*
 * Observable with no fields or methods of its own beyond BaseObservable.
 */
package com.pelsaza.viewmodel;

import androidx.databinding.BaseObservable;

public class PlaceholderState extends BaseObservable {
}
