package com.lanvitia.imos.listeners;

/**
 * Callback pair through which a source reports onScroll and onScrollEnd events to its implementer.
 */
public interface OnScrollFinishListener
{
    public void onScrollEnd();
    
    public void onScroll();
}
