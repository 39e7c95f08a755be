package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvirex.premiumapp3.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One list made of titled sections, each backed by its own adapter, in the order the sections were
 * first added. A header row (list_header) precedes each non-empty section; empty sections are not
 * shown. A row click delivers the section adapter's own row view, so its tag is that adapter's
 * view holder.
 */
public class SeparatedListAdapter extends BaseAdapter {
    private static final int TYPE_SECTION_HEADER = 0;

    private final Map<String, Adapter> mSections = new LinkedHashMap<>();
    private final LayoutInflater mInflater;

    /**
     * A change in any section's adapter changes this list too.
     */
    private final DataSetObserver mSectionObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public SeparatedListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * An existing header keeps its place and gets the new adapter.
     */
    public SeparatedListAdapter addSection(String header, Adapter adapter) {
        Adapter previous = mSections.put(header, adapter);
        if (previous != adapter) {
            if (previous != null) {
                previous.unregisterDataSetObserver(mSectionObserver);
            }
            adapter.registerDataSetObserver(mSectionObserver);
        }
        notifyDataSetChanged();
        return this;
    }

    /**
     * An unknown header is ignored.
     */
    public SeparatedListAdapter removeSection(String header) {
        Adapter previous = mSections.remove(header);
        if (previous != null) {
            previous.unregisterDataSetObserver(mSectionObserver);
            notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Rows of a section: its header plus its items, or none when it has no items.
     */
    private static int sectionSize(Adapter adapter) {
        return adapter.getCount() == 0 ? 0 : adapter.getCount() + 1;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : mSections.values()) {
            total += sectionSize(adapter);
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        for (Map.Entry<String, Adapter> section : mSections.entrySet()) {
            int size = sectionSize(section.getValue());
            if (position == 0 && size > 0) {
                return section.getKey();
            }
            if (position < size) {
                return section.getValue().getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Header rows are type 0; each section's own types follow, one range per section.
     */
    @Override
    public int getViewTypeCount() {
        int total = 1;
        for (Adapter adapter : mSections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 1;
        for (Adapter adapter : mSections.values()) {
            int size = sectionSize(adapter);
            if (position == 0 && size > 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                return typeOffset + adapter.getItemViewType(position - 1);
            }
            position -= size;
            typeOffset += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Map.Entry<String, Adapter> section : mSections.entrySet()) {
            Adapter adapter = section.getValue();
            int size = sectionSize(adapter);
            if (position == 0 && size > 0) {
                TextView header = (TextView) (convertView != null
                        ? convertView : mInflater.inflate(R.layout.list_header, parent, false));
                header.setText(section.getKey());
                return header;
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
        }
        return null;
    }
}
