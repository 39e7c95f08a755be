package com.ralvirex.premiumapp3.feed;

import android.view.View;

/**
 * An item that shows itself in a list row: it names its row layout and view type, fills the
 * inflated row, and gives the text used to filter the list.
 */
public interface BoundData
{
	public void writeData(View view);
	public int getViewResource();
	public int getViewType();
	public String filterText();
}
