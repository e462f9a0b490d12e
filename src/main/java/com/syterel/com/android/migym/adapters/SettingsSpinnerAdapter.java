/*
 * Shows each screen name as one TextView and uses the same layout for the closed spinner and its
 * open list, so both paths share one helper. setInflater must be called before any row is drawn
 * without a recycled view, because rows are inflated only through that inflater.
 */
package com.syterel.com.android.migym.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter of the settings screen's default-screen choice: one row per screen name, in
 * the given row layout (a TextView as its root) for both the closed spinner and its list.
 */
public class SettingsSpinnerAdapter extends ArrayAdapter<String> {

    private int resource;
    private LayoutInflater inflater;

    public SettingsSpinnerAdapter(Context context, int resource, List<String> screenNames) {
        super(context, resource, screenNames);
        this.resource = resource;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return screenNameView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return screenNameView(position, convertView, parent);
    }

    private View screenNameView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the row layout's root being a TextView. A recycled row only gets its
        // text replaced.
        TextView screenName = (TextView) convertView;
        if (screenName == null) {
            screenName = (TextView) inflater.inflate(resource, parent, false);
        }
        // The position indexes the list given to the constructor, so the spinner's selected index
        // maps directly to a screen name.
        screenName.setText(getItem(position));
        return screenName;
    }
}
