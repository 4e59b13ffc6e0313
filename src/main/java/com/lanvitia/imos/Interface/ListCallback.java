package com.lanvitia.imos.Interface;

/**
 * Loads the next page of a paged list (ImosListView).
 */
public interface ListCallback {
	/**
	 * @param page number of the page to load, counted from 1 upwards as the user scrolls down
	 */
	void refresh(int page);
}
