package com.lanvitia.imos.adaptor;

/**
 * 
 * 滚轮支持的适配器类（使用item.toString()显示）
 * 
 */
public class VSWheelAdapter<T> implements WheelAdapter {
	/** The default length */
    public static final int DEFAULT_LENGTH = -1;
    
    // items
    private T items[];
    // length
    private int length;
    
    /**
     * Constructor
     * @param items the items
     * @param length the maximum value length
     */
	public VSWheelAdapter(T[] items, int length) {
        // The array is kept without a copy, so later changes to it show through. A null array
        // makes every method except getMaximumLength throw.
        this.items = items;
        this.length = length;
    }
 
    /**
     * Constructor
     * @param items the items
     */
    public VSWheelAdapter(T[] items) {
        this(items, DEFAULT_LENGTH);
    }
 
    @Override
    public String getItem(int index) {
        // Out-of-range indexes return null instead of throwing. A null element still throws on
        // toString.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
