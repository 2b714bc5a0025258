/*
 * Feeds the search bar's drop-down from a fixed list of past texts. Filtering runs over history
 * and builds a new rows list, and withClearRow adds the clear row to both the first and the
 * filtered lists. That keeps the clear row last and present only when at least one text is shown.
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

import com.api.android.GBApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of stored search texts for the search bar's AutoCompleteTextView. A non-empty
 * list ends in the 'clear history' row (R.string.clearhistory), which the bar's item listener
 * looks for at the last position. The filter keeps the texts that contain the typed text,
 * ignoring case.
 */
public class SearchHistoryAdapter extends BaseAdapter implements Filterable {
    /**
     * Held by reference and never changed here, so every filtering pass starts again from the full
     * set.
     */
    private final List<String> history;
    /**
     * The rows shown, always the matches plus the clear row at the end, or empty.
     */
    private List<String> rows;
    private final String clearRow;
    private LayoutInflater inflater;
    private Filter filter;

    public SearchHistoryAdapter(Context context, List<String> history) {
        inflater = LayoutInflater.from(context);
        clearRow = context.getString(R.string.clearhistory);
        this.history = history;
        rows = withClearRow(history);
    }

    /**
     * Copies the list so the clear row never goes into history or into the caller's list. An empty
     * list stays empty, so the drop-down never holds the clear row alone.
     */
    private List<String> withClearRow(List<String> list) {
        List<String> result = new ArrayList<String>(list);
        if (!result.isEmpty()) {
            result.add(clearRow);
        }
        return result;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's one-line drop-down layout is a bare TextView, which is why the cast
            // below works.
            convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(rows.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> matches = new ArrayList<String>();
                    // A null or empty constraint becomes "", which every text contains. For
                    // history ["Aspirin", "Insulin"], typing "ASP" gives "asp" and the rows
                    // ["Aspirin", clear row].
                    String typed = constraint == null ? "" : constraint.toString().toLowerCase();
                    // The search runs over history, not rows, so the clear row's own text is never
                    // matched.
                    for (String text : history) {
                        if (text.toLowerCase().contains(typed)) {
                            matches.add(text);
                        }
                    }
                    List<String> result = withClearRow(matches);
                    FilterResults fr = new FilterResults();
                    fr.values = result;
                    fr.count = result.size();
                    return fr;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    rows = (List<String>) results.values;
                    // With no matches the result is the empty list with no clear row, so the count
                    // is 0 and the drop-down is invalidated rather than refreshed.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return filter;
    }
}
