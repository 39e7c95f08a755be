package com.ralvirex.premiumapp3.ui.adapters;

import android.widget.ArrayAdapter;

import com.ralvirex.premiumapp3.ApplicationInstance;

import java.util.List;

/**
 * Suggestions for a text field from a fixed list (e.g. the device's e-mail accounts). Filtering
 * keeps the entries that start with the typed text.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

    public AutoCompleteAdapter(List<String> suggestions) {
        super(ApplicationInstance.getContext(), android.R.layout.simple_dropdown_item_1line, suggestions);
    }
}
