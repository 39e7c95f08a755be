/*
 * Spinner adapter over a map of string pairs: the closed spinner shows the key, and the dropdown
 * shows the key with its value. Position i is the i-th entry in the map's iteration order, so
 * positions stay meaningful only while the map is unchanged.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomCheckedTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

import java.util.Map;

public class CountryCodesAdapter extends ArrayAdapter{
  private Map<String, String> mContent;
  private LayoutInflater mInflater;

  public CountryCodesAdapter(Context context, int textViewResourceId, Map<String, String> c) {
    super(context, textViewResourceId, c.entrySet().toArray());
    mContent = c;
    mInflater = LayoutInflater.from(context);
  }

  @Override
  public Object getItem(int i) {
    // Builds a fresh array of the entries on every call, so each lookup takes time linear in the
    // map size.
    Object element = mContent.entrySet().toArray()[i];
    return element;
  }

  public String getKey(int i) {
    @SuppressWarnings("unchecked")
    Map.Entry<String, String> element = (Map.Entry<String, String>)getItem(i);
    return element.getKey();
  }

  public String getValue(int i) {
    @SuppressWarnings("unchecked")
    Map.Entry<String, String> element = (Map.Entry<String, String>)getItem(i);
    return element.getValue();
  }

  public int findValue(String value) {
    Object[] entries = mContent.entrySet().toArray();

    // Linear scan that stops at the first position whose value equals the argument.
    int found = -1; // Return -1 if there is no match

    for (int i=0 ; i<mContent.size() ; i++) {
      if (this.getValue(i).equals(value)) {
        found = i;
        break;
      }
    }
    return found;
  }

  public String getLineDescription(int i) {
    @SuppressWarnings("unchecked")
    Map.Entry<String, String> element = (Map.Entry<String, String>)getItem(i);
    String desc;
    // Example: key "UK" with value "+44" gives "UK (+44)    "; an empty value gives just the key
    // followed by spaces.
    if (element.getValue().equals("")) {
      desc = String.format("%s     ", element.getKey());
    }
    else {
      desc = String.format("%s (%s)    ", element.getKey(), element.getValue());
    }
    return desc;
  }

  @Override
  public View getView(int i, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.spinner_item, parent, false);
    }
    // The layout's root must be a CustomTextView, or this cast fails.
    CustomTextView countryText = (CustomTextView) convertView;
    countryText.setText(getKey(i));
    return convertView;
  }

  @Override
  public View getDropDownView(int i, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);
    }
    // Likewise, the dropdown layout's root must be a CustomCheckedTextView.
    CustomCheckedTextView countryText = (CustomCheckedTextView) convertView;
    countryText.setText(getLineDescription(i));
    return convertView;
  }
}
