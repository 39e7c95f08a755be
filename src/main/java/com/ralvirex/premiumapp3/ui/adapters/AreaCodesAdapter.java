package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

import java.util.Map;

/**
 * Spinner over telephone area codes (country to dial prefix). Items are the map entries; the
 * closed spinner shows the dial prefix and the drop-down "country (prefix)".
 */
public class AreaCodesAdapter extends CountryCodesAdapter {

    public AreaCodesAdapter(Context context, int textViewResourceId, Map<String, String> areaCodes) {
        super(context, textViewResourceId, areaCodes);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = super.getView(i, convertView, parent);
        ((CustomTextView) view).setText(getValue(i));
        return view;
    }
}
