package com.example.widget;

/**
 * Text adapter for a wheel; getMaximumLength gives the longest item length so the wheel can size
 * its width.
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Get a wheel item by index.
     * 
     * @param index
     *            the item index
     * @return the wheel item text
     */
    public String getItem(int index);

    /**
     * Gets maximum item length.
     * 
     * @return the maximum item length
     */
    public int getMaximumLength();
}
