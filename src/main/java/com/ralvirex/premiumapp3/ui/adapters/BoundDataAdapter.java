/*
 * Shows BoundData items whose rows each come from the item's own layout and are filled in by the
 * item; a weak map remembers which layout built each row, so recycling can match layouts.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvirex.premiumapp3.feed.BoundData;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Rows that draw themselves: each item inflates its own layout and writes its data into it.
 */
public class BoundDataAdapter extends BaseArrayAdapter<BoundData> {

    private final Map<View, Integer> mViewLayouts = new WeakHashMap<View, Integer>();

    public BoundDataAdapter(Context context, List<BoundData> content) {
        super(context, content, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoundData data = getItem(position);
        View view = convertView;
        int layout = data.getViewResource();
        // A recycled row inflated from a different layout is not reused, since the item's
        // writeData expects the views of its own layout.
        if (view == null || !Integer.valueOf(layout).equals(mViewLayouts.get(view))) {
            view = mInflater.inflate(layout, parent, false);
            mViewLayouts.put(view, layout);
        }
        data.writeData(view);
        return view;
    }
}
