/*
 * A list row for one city name. writeData expects the inflated row to be the simple_list_item_1
 * layout that getViewResource names, because that layout supplies the text1 TextView.
 */
package com.ralvirex.premiumapp3.feed;

import android.view.View;
import android.widget.TextView;

/**
 * One served city in the cities list.
 */
public class CityEntry implements BoundData
{
	/**
	 * Every city row uses view type 0, so rows of this list can reuse one another's views.
	 */
	private static final int VIEW_TYPE = 0;

	private final String mName;

	public CityEntry(String name)
	{
		mName = name;
	}

	@Override
	public void writeData(View view)
	{
		((TextView) view.findViewById(android.R.id.text1)).setText(mName);
	}

	@Override
	public int getViewResource()
	{
		return android.R.layout.simple_list_item_1;
	}

	@Override
	public int getViewType()
	{
		return VIEW_TYPE;
	}

	@Override
	public String filterText()
	{
		return mName;
	}

	@Override
	public String toString()
	{
		return mName;
	}
}
