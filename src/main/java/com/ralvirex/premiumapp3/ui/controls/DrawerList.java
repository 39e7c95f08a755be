/*
 * A ListView for the side menu that installs its own adapter at construction and lets callers swap
 * in new menu items. Outside the layout editor it uses the adapter returned by
 * SideMenuAdapter.getInstance; in the editor it builds a private adapter holding five fixed labels
 * so the preview has content. setElements pushes new items into whichever adapter was installed.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.adapters.SideMenuAdapter;
import com.ralvirex.premiumapp3.ui.datatype.MenuItems;

import java.util.ArrayList;

public class DrawerList extends ListView {

    private ListView mDrawerList;
    private SideMenuAdapter mArrayAdapter;
    boolean created = false;

    public DrawerList(Context context) {
        super(context);
        init(context);
    }

    public DrawerList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawerList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mDrawerList = this;

        if (isInEditMode()) {
            ArrayList<String> lstItems = new ArrayList<String>();
            lstItems.add("Bookings");
            lstItems.add("Track");
            lstItems.add("Wallet");
            lstItems.add("User Profile");
            lstItems.add("About");
            MenuItems menuItems = new MenuItems(lstItems);
            mArrayAdapter = new SideMenuAdapter(getContext(), menuItems);
        } else {
            mArrayAdapter = SideMenuAdapter.getInstance(context);
        }

        mDrawerList.setAdapter(mArrayAdapter);
        // Makes the list draw whatever the adapter already holds.
        mArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Outside the editor only the visible subset of menuItems reaches the adapter, so menuItems
     * must not be null there; in the editor the argument is ignored and the fixed labels are used.
     */
    public void setElements(MenuItems menuItems) {
        MenuItems elements;

        if (isInEditMode()) {
            ArrayList<String> lstItems = new ArrayList<String>();
            lstItems.add("Bookings");
            lstItems.add("Track");
            lstItems.add("Wallet");
            lstItems.add("User Profile");
            lstItems.add("About");
            elements = new MenuItems(lstItems);
        } else {
            elements = menuItems.getVisibleMenuItems();
        }

        mArrayAdapter.setElements(elements);
        mArrayAdapter.notifyDataSetChanged();
    }


}
