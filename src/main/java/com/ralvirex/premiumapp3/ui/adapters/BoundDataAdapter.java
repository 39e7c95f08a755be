package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvirex.premiumapp3.feed.BoundData;

import java.util.List;

/**
 * Rows that draw themselves: each item inflates its own layout and writes its data into it.
 */
public class BoundDataAdapter extends BaseArrayAdapter<BoundData> {

    public BoundDataAdapter(Context context, List<BoundData> content) {
        super(context, content, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoundData data = getItem(position);
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(data.getViewResource(), parent, false);
        }
        data.writeData(view);
        return view;
    }
}
