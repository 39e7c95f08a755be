package com.ralvirex.premiumapp3.ui.datatype;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu entries, each with its index in the full list as its id.
 */
public class MenuItems
{
    private final List<MenuItem> mItems = new ArrayList<>();

    public MenuItems(List<String> itemTexts)
    {
        for (int i = 0; i < itemTexts.size(); i++)
        {
            mItems.add(new MenuItem(i, itemTexts.get(i)));
        }
    }

    private MenuItems()
    {
    }

    /**
     * The entry at this position in this list.
     */
    public MenuItem getItem(int position)
    {
        return mItems.get(position);
    }

    public int size()
    {
        return mItems.size();
    }

    public void setItemVisibility(int index, boolean visible)
    {
        mItems.get(index).setVisible(visible);
    }

    /**
     * A new list holding the same visible entries.
     */
    public MenuItems getVisibleMenuItems()
    {
        MenuItems visibleItems = new MenuItems();
        for (MenuItem item : mItems)
        {
            if (item.isVisible())
            {
                visibleItems.mItems.add(item);
            }
        }
        return visibleItems;
    }
}
