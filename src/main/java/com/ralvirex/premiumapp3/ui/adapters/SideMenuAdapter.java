/*
 * Feeds the side navigation drawer. Rows come from a MenuItems collection built from the
 * side_menu_items string array, and each shows its text, with one substring highlighted, plus an
 * optional count bubble. The inherited ArrayAdapter list is empty, so the row count and contents
 * come from MenuItems through getCount and getView.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.datatype.MenuItem;
import com.ralvirex.premiumapp3.ui.datatype.MenuItems;
import com.ralvirex.premiumapp3.utils.Settings;

import java.util.Arrays;
import java.util.List;

public class SideMenuAdapter extends ArrayAdapter {

    private MenuItems mMenuItems;

    public static SideMenuAdapter getInstance(Context c) {

        // Get the menu items
        List<String> menuItems = Arrays.asList(ApplicationInstance.getContext().getResources().getStringArray(R.array.side_menu_items));

        return new SideMenuAdapter(
                c, new MenuItems(menuItems)
        );
    }

    public SideMenuAdapter(Context c, MenuItems menuItems) {
        // An empty array keeps ArrayAdapter's own list empty; getCount below supplies the real
        // size.
        super(c, -1, new String[] {});
        mMenuItems = menuItems;
    }

    @Override
    public int getCount() {
        return mMenuItems.size();
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must call it for the list to redraw.
     */
    public void setElements(MenuItems menuItems) {
        mMenuItems = menuItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // inflate row layout
        LayoutInflater rowInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so no state carries
        // over between rows.
        View rowView = rowInflater.inflate(R.layout.drawer_row, parent, false);

        // Find child views
        TextView txtNavigation = (TextView) rowView.findViewById(R.id.row_item);
        TextView txtNotificationBubble = (TextView) rowView.findViewById(R.id.txtNotificationBubble);


        MenuItem item = mMenuItems.getItem(position);

        SpannableString mSpannableString = new SpannableString(item.getItemText());
        // Only the first occurrence is styled. If it starts at index 5, the colour and bold italic
        // cover indices 5 to 7 (end 8, exclusive).
        if (item.getItemText().contains("iGo")) {
            int start = item.getItemText().indexOf("iGo");
            int end = start + 3;
            mSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.igo_logo_colour)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The bubble needs both a positive count and the translated setting enabled; otherwise
        // GONE takes it out of the layout.
        if (item.getNumber() > 0 && Settings.getInstance().getTranslatedSettings().isShowBookingCountNotificationEnabled()) {
            txtNotificationBubble.setText(String.valueOf(item.getNumber()));
            txtNotificationBubble.setVisibility(View.VISIBLE);
        } else {
            txtNotificationBubble.setVisibility(View.GONE);
        }

        txtNavigation.setText(mSpannableString);
        // The row carries its MenuItem as its tag, so the item can be read back from the view.
        rowView.setTag(item);

        return rowView;
    }

}
