/*
 * Lists POIAddress items as search rows through SearchListAdapter's shared row builder, which tags
 * each row with its position and this adapter's tag; a row whose second line is empty shows only
 * the first.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvirex.premiumapp3.feed.POIAddress;

import java.util.List;

/**
 * Nearby points of interest, shown as first and second line in the search row.
 */
public class SearchPOIListAdapter extends BaseArrayAdapter<POIAddress> {

    public SearchPOIListAdapter(Context c, List<POIAddress> l, String uniqueTag) {
        super(c, l, uniqueTag);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        POIAddress address = getItem(position);
        return SearchListAdapter.getRow(mInflater, convertView, parent, position, mUniqueTag,
                address.getFirstLine(), address.getSecondLine());
    }
}
