package com.ralvirex.premiumapp3.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.utils.Utility;

import java.util.List;

/**
 * Booking rows: pickup time, pickup address and destination ("as directed" without one). The list
 * is the caller's own list, so the rows follow it after notifyDataSetChanged.
 */
public class BookingListAdapter extends BaseArrayAdapter<BookingContent> {

    public BookingListAdapter(Activity activity, List<BookingContent> bookings, String uniqueTag) {
        super(activity, bookings, uniqueTag);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.booking_list_row, parent, false);
            holder = new ViewHolderItem(convertView, mUniqueTag);
        } else {
            holder = (ViewHolderItem) convertView.getTag();
        }
        holder.setParameterCellPosition(position);

        BookingContent booking = getItem(position);
        holder.mTxtTime.setText(Utility.getFriendlyDate(booking.getLocalPickupDate()));
        holder.mTxtFrom.setText(booking.getFromAddress().getAddressFirstLine());
        holder.mTxtTo.setText(booking.isAsDirected()
                ? mResources.getString(R.string.booking_list_screen_as_directed)
                : booking.getToAddress().getAddressFirstLine());
        return convertView;
    }

    /**
     * Row tag (root id addDestinationScreenRow): the booking's position in this adapter's list and
     * the adapter's tag, plus the row's text views.
     */
    public static class ViewHolderItem extends ViewHolderItemBase {
        final TextView mTxtTime;
        final TextView mTxtFrom;
        final TextView mTxtTo;

        ViewHolderItem(View row, String uniqueTag) {
            super(row, uniqueTag);
            mTxtTime = (TextView) row.findViewById(R.id.txtTimeToday);
            mTxtFrom = (TextView) row.findViewById(R.id.job_a_text);
            mTxtTo = (TextView) row.findViewById(R.id.job_b_text);
        }
    }
}
