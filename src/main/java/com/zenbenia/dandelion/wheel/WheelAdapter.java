package com.zenbenia.dandelion.wheel;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of items
     */
    int getItemsCount();
    
    /**
     * Gets a item for the given position
     * 
     * @param index
     *            -- the item position
     * @return the item or NULL
     */
    String getItem(int index);
    
    /**
     * Gets maximum item length.
     * 		
     * @return the maximum item length
     */
    int getMaximumLength();
}
