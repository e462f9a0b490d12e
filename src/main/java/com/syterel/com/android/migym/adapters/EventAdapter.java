/*
 * Holds events for a list whose separator rows are events too. The separator positions are kept in
 * a sorted set.
 */
package com.syterel.com.android.migym.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.syterel.com.android.migym.Data.Info.Event;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * List adapter of events in which some positions are separator (header) rows. A header is added
 * as an event followed by addSeparatorItem with that same event; the event's row comes after it.
 */
public class EventAdapter extends ArrayAdapter<Event> {

    protected LayoutInflater inflater;
    /**
     * Positions of the separator rows.
     */
    protected TreeSet<Integer> separatorsSet = new TreeSet<Integer>();
    protected String className;

    public EventAdapter(Context context, int textViewResourceId, ArrayList<Event> objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Marks the position of the given event, already added, as a separator row.
     */
    public void addSeparatorItem(Event item) {
        // getPosition finds the first equal event, so an event added twice marks only its first
        // position, and an event not in the list adds -1. The set stores each position once.
        separatorsSet.add(getPosition(item));
        // Tells the attached lists to redraw with the new separator mark.
        notifyDataSetChanged();
    }
}
