package com.ralvirex.premiumapp3.ui.adapters;

import android.view.View;

/**
 * Row tag for the list adapters: which list built the row (the adapter's unique tag) and the row's
 * position in that list. The constructor sets itself as the row's tag.
 */
public class ViewHolderItemBase {
    private final String mUniqueTag;
    private int mPosition;

    public ViewHolderItemBase(View row, String uniqueTag) {
        mUniqueTag = uniqueTag;
        row.setTag(this);
    }

    /**
     * Rows are recycled, so the adapter sets this each time it fills the row.
     */
    public void setParameterCellPosition(int position) {
        mPosition = position;
    }

    public int getParameterCellPosition(View v) {
        return mPosition;
    }

    public String getUniqueTag(View v) {
        return mUniqueTag;
    }
}
