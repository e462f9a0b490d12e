/*
 * Draws each gym as a single TextView holding its name, both in the closed spinner and in its open
 * list. Both views go through one helper that differs only in the layout it inflates. The open
 * list uses the constructor's layout until setDropDownViewResource picks another. setInflater must
 * be called before the first row is drawn without a recycled view, because rows are inflated only
 * through that inflater.
 */
package com.syterel.com.android.migym.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syterel.com.android.migym.Data.Info.Gym;

import java.util.ArrayList;

/**
 * Spinner adapter of the Mindbody login screen: one row per gym of the chain, showing the gym's
 * name. The row layouts must have a TextView as their root.
 */
public class MindbodySpinnerAdapter extends ArrayAdapter<Gym> {

    private int resource;
    private int dropDownResource;
    private LayoutInflater inflater;

    public MindbodySpinnerAdapter(Context context, int resource, ArrayList<Gym> gyms) {
        super(context, resource, gyms);
        this.resource = resource;
        // Defaults to the closed-spinner layout, so the open list works even when no separate
        // layout is set.
        this.dropDownResource = resource;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        // Kept here as well because gymNameView inflates the rows itself instead of using
        // ArrayAdapter's own drop-down code.
        this.dropDownResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return gymNameView(position, convertView, parent, resource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return gymNameView(position, convertView, parent, dropDownResource);
    }

    private View gymNameView(int position, View convertView, ViewGroup parent, int layout) {
        // The cast holds because both layouts have a TextView as their root. A recycled view only
        // gets its text replaced.
        TextView gymName = (TextView) convertView;
        if (gymName == null) {
            gymName = (TextView) inflater.inflate(layout, parent, false);
        }
        gymName.setText(getItem(position).getName());
        return gymName;
    }
}
