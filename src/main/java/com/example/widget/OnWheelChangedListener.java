/*
 * Callback for a WheelView whose value moves from oldValue to newValue.
 */
package com.example.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
