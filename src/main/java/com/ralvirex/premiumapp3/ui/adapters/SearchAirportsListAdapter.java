package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvirex.premiumapp3.utils.Airport;

import java.util.List;

/**
 * Pickup airports by name, in the search row. The "MORE" entry shows only its name.
 */
public class SearchAirportsListAdapter extends BaseArrayAdapter<Airport> {

    public SearchAirportsListAdapter(Context c, List<Airport> l, String uniqueTag) {
        super(c, l, uniqueTag);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Airport airport = getItem(position);
        return SearchListAdapter.getRow(mInflater, convertView, parent, position, mUniqueTag,
                airport.getAirport(), null);
    }
}
