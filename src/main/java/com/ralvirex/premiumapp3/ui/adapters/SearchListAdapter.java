package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvirex.premiumapp3.R;

import java.util.List;

/**
 * Address search rows: the first address line, with the second line below when there is one. The
 * list is the caller's live list, so notifyDataSetChanged shows its current content.
 */
public class SearchListAdapter extends BaseArrayAdapter<Address> {

    public SearchListAdapter(Context c, List<Address> l, String uniqueTag) {
        super(c, l, uniqueTag);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Address address = getItem(position);
        return getRow(mInflater, convertView, parent, position, mUniqueTag, address.getAddressLine(0),
                address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(1) : null);
    }

    /**
     * Fills a search_list_row (root id addDestinationScreenRow) whose tag is a ViewHolderItemBase
     * with the position and list tag, as the address screen's click handler expects. Shared by the
     * search adapters.
     */
    static View getRow(LayoutInflater inflater, View convertView, ViewGroup parent, int position,
                       String uniqueTag, String firstLine, String secondLine) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.search_list_row, parent, false);
            new ViewHolderItemBase(row, uniqueTag);
        }
        ((ViewHolderItemBase) row.getTag()).setParameterCellPosition(position);
        ((TextView) row.findViewById(R.id.row_item1)).setText(firstLine);
        TextView second = (TextView) row.findViewById(R.id.row_item2);
        second.setText(secondLine);
        second.setVisibility(TextUtils.isEmpty(secondLine) ? View.GONE : View.VISIBLE);
        return row;
    }
}
