/*
 * Adapter for a list of BoundData items with optional FlightAirline rows, where each item inflates
 * and fills its own row layout. Its filter narrows the items by prefix once two characters are
 * typed, and adds matching airlines from three characters on. Publishing replaces the adapter's
 * items, so the full set is kept in mOriginal. setAirlines swaps airline rows in both that backup
 * and the live list.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.ralvirex.premiumapp3.feed.BoundData;
import com.ralvirex.premiumapp3.feed.FlightAirline;

import java.util.ArrayList;
import java.util.List;

public class AirportsAdapter
    extends BaseArrayAdapter<BoundData> {
  Filter mFilter;

  List<BoundData> mOriginal = null;
  List<FlightAirline> mAirlines = null;
  List<BoundData> mList;

  public AirportsAdapter(Context context, List<BoundData> content) {
    super(context, content, null);
    mList = content;
  }

  @Override
  public int getItemViewType(int position) {
    BoundData addressData = getItem(position);
    return addressData.getViewType();
  }

  /** Flight rows are type 1 and airline rows type 2. */
  @Override
  public int getViewTypeCount() {
    return 3;
  }

  public View getView(int position, View convert, ViewGroup parent) {
    BoundData data = getItem(position);

    // A recycled view is reused as it is, so it must have the same view type; getItemViewType
    // takes the type from the item, so the list hands back only matching layouts.
    View view = convert;
    if (convert == null) {
      view = mInflater.inflate(data.getViewResource(), parent, false);
    }
    data.writeData(view);
    return view;
  }

  // ------------- FILTER -------------
  @Override
  public Filter getFilter() {
    if (mFilter == null) {
      mFilter = new DataObjectFilter();
    }
    return mFilter;
  }

  private class DataObjectFilter
      extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults resultSet = new FilterResults();
      ArrayList<BoundData> values;

      // Backs up again when the live list has grown past the backup, for example after setAirlines
      // added rows.
      if (mOriginal == null || mOriginal.size() < mList.size()) {
        mOriginal = new ArrayList<BoundData>();
        mOriginal.addAll(mList);  // Backup of original available airports - including any list
      }                           // header items

      // The constraint is upper-cased first. Example: "lhr" matches items and airlines whose text
      // starts with LHR. "lh" takes the next branch and matches items only. A single character or
      // null empties the list and drops the backup.
      if (constraint != null && constraint.length() > 2) {
        String filtervalue = constraint.toString().toUpperCase();
        values = new ArrayList<>();

        for (BoundData bd: mOriginal) {
          if (bd.filterText().startsWith(filtervalue)) {
            values.add(bd);
          }
        }

        if (mAirlines != null) {
          for (FlightAirline fa : mAirlines) {
            if (fa.filterText().toUpperCase().startsWith(filtervalue)) {
              values.add(fa);
            }
          }
        }

        resultSet.values = values;
        resultSet.count = values.size();
      }
      else if (constraint != null && constraint.length() == 2) {
        String filtervalue = constraint.toString().toUpperCase();
        values = new ArrayList<>();

        for (BoundData bd: mOriginal) {
          if (bd.filterText().startsWith(filtervalue)) {
            values.add(bd);
          }
        }

        resultSet.values = values;
        resultSet.count = values.size();
      }
      else {
        mOriginal = null;
        values = new ArrayList<>();
        resultSet.values = values;
        resultSet.count = values.size();
      }

      return resultSet;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      clear();
      for (BoundData bd: (List<BoundData>)results.values) {
        add(bd);
      }
      notifyDataSetChanged();
      // An empty result is also reported as invalidated, not only as changed.
      if (results.count == 0) {
        notifyDataSetInvalidated();
      }
    }
  }
  // ----------- FILTER END ------------

  public void setAirlines(List<FlightAirline> airlines) {
    // Old airline rows are removed before the new ones are added, so a repeat call replaces the
    // airlines instead of stacking them. mOriginal is patched in the same way, so the next filter
    // pass sees the same set.
    if (mAirlines != null && mAirlines.size() > 0) {
      if (mOriginal != null) {
        mOriginal.removeAll(mAirlines);
      }
      mList.removeAll(mAirlines);
    }

    mAirlines = airlines;

    if (mAirlines != null && mAirlines.size() > 0) {
      if (mOriginal != null) {
        mOriginal.addAll(mAirlines);
      }
      mList.addAll(mAirlines);
    }
  }

  public List<FlightAirline> getAirlines() {
    return mAirlines;
  }
}
