/*
 * Shows search history entries by title and narrows them to one category. The view reads
 * shownList, and the filter swaps it for a newly built list drawn from allList.
 */
package com.telrodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telrodor.data.entity.SearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history rows (their titles). The filter takes a category ("drug", "news", "research",
 * "cal") and keeps the entries of that category, in the order given; an empty constraint keeps
 * all. getItem gives the SearchHistoryEntity of the shown row.
 */
public class FeedSearchHistoryAdapter extends BaseAdapter implements Filterable {
    /**
     * The caller's list itself, not a copy, so changes the caller makes show up at the next
     * filtering.
     */
    private final List<SearchHistoryEntity> allList;
    /**
     * Starts as the same list as allList; publishResults replaces it with a new list.
     */
    private List<SearchHistoryEntity> shownList;
    private LayoutInflater inflater;
    private Filter filter;

    public FeedSearchHistoryAdapter(Context context, List<SearchHistoryEntity> list) {
        inflater = LayoutInflater.from(context);
        allList = list;
        shownList = list;
    }

    @Override
    public int getCount() {
        return shownList.size();
    }

    @Override
    public Object getItem(int position) {
        return shownList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // A calculator row is stored as "id#name"; as in AssociateAdapter, only the name shows.
        String title = shownList.get(position).getTitle();
        // The split keeps trailing empty parts, so "12#BMI" shows "BMI", "#" alone shows "" and
        // "a#b#c" shows only "b".
        if (title != null && title.contains("#"))
            title = title.split("#", -1)[1];
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(title);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Built once and reused, so every filtering pass runs through this one Filter.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<SearchHistoryEntity> result = new ArrayList<SearchHistoryEntity>();
                    for (SearchHistoryEntity entity : allList) {
                        // The match is exact and case-sensitive, so an entry whose category is
                        // null only survives an empty constraint.
                        if (constraint == null || constraint.length() == 0
                                || constraint.toString().equals(entity.getCategory())) {
                            result.add(entity);
                        }
                    }
                    FilterResults fr = new FilterResults();
                    fr.values = result;
                    fr.count = result.size();
                    return fr;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shownList = (List<SearchHistoryEntity>) results.values;
                    // An empty result still only notifies a change, so the list simply shows no
                    // rows.
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
