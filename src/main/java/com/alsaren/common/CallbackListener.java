package com.alsaren.common;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * Listeners receive results as property change events and must be serializable so they can be
 * passed along with the data that carries them.
 */
public interface CallbackListener extends PropertyChangeListener, Serializable {
}
