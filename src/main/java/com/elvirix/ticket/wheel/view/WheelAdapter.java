package com.elvirix.ticket.wheel.view;

/**
 * Wheel adapter interface.
 *
 */
public interface WheelAdapter{
    /**
     * Get the count of items
     * @return the count of items
     */
    public int getItemsCount();

    /**
     * Get a item at the specified index
     * @param index the item index
     * @return the item or null
     */
    public String getItem(int index);
    
    /**
     * 获取最大长度
     * @return the maximum item length
     */
    public int getMaximumLength();
}
