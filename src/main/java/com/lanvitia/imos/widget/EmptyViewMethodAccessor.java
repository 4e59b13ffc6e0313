package com.lanvitia.imos.widget;

import android.view.View;

/**
 * <p>标题:EmptyViewMethodAccessor</p>
 */
public interface EmptyViewMethodAccessor {
	/**
	 * 内部Empty View设置
	 */
    void setEmptyViewInternal(View emptyView);

    /**
     * Empty View设置
     */
    void setEmptyView(View emptyView);
}
