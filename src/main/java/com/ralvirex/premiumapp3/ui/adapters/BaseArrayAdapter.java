/*
 * Base for the app's array adapters. It keeps the inflater, item list, resources and a fixed tag
 * naming the adapter, and reads row positions and per-view tags from the ViewHolderItemBase stored
 * in each view's tag.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {
  protected LayoutInflater mInflater = null;
  protected List<T> mContent;
  protected Resources mResources;
  protected final String mUniqueTag;

  public BaseArrayAdapter(Context c, List<T> l, String uniqueTag) {
    // No row resource is given to the parent, so subclasses must inflate their own rows.
    super(c, -1, l);
    mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mContent = l;
    mResources = c.getResources();
    this.mUniqueTag = uniqueTag;
  }

  public int getRowPosition(View v) {
    ViewHolderItemBase h = (ViewHolderItemBase) v.getTag();
    return h.getParameterCellPosition(v);
  }

  public String getUniqueTag(View v) {
    ViewHolderItemBase h = (ViewHolderItemBase) v.getTag();
    return h.getUniqueTag(v);
  }

  public String getAdapterUniqueTag() {
    return this.mUniqueTag;
  }
}
