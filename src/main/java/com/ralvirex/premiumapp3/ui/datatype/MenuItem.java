package com.ralvirex.premiumapp3.ui.datatype;

/**
 * One side menu entry. Its id is its index in the full menu, so it stays the same when hidden
 * entries are filtered out.
 */
public class MenuItem
{
    private final int mMenuItemId;
    private final String mItemText;
    private int mNumber = 0;
    private boolean mVisible = true;

    public MenuItem(int menuItemId, String itemText)
    {
        mMenuItemId = menuItemId;
        mItemText = itemText;
    }

    public int getMenuItemId()
    {
        return mMenuItemId;
    }

    public String getItemText()
    {
        return mItemText;
    }

    /**
     * The count shown in the entry's bubble, e.g. active bookings.
     */
    public int getNumber()
    {
        return mNumber;
    }

    public void setNumber(int number)
    {
        mNumber = number;
    }

    public boolean isVisible()
    {
        return mVisible;
    }

    public void setVisible(boolean visible)
    {
        mVisible = visible;
    }
}
