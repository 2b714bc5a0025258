/*
 * Lists search suggestion strings in a Filterable adapter, showing each entry whole or, when it
 * contains '#', only the part after its first '#'. The filter does not narrow the list by the
 * typed text: a null or empty constraint publishes a copy of the current list, and any other
 * constraint publishes the current list object itself. publishResults then swaps that list in as
 * mObjects and notifies observers, so the constructor, setList and the filter all write the same
 * field that getCount, getItem and getView read.
 */
package com.telrodor.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.GBApplication;

import java.util.ArrayList;
import java.util.List;

public class AssociateAdapter extends BaseAdapter implements Filterable {
    private List<String> mObjects;
    /**
     * Guards the copy taken in performFiltering, which runs on the filter's worker thread while
     * the UI thread may be reading mObjects.
     */
    private final Object mLock = new Object();
    private Context context;
    private GBApplication application;
    MyFilter mFilter;
    private String inputStr="";
    /**
     * context must be an Activity whose application is a GBApplication, or the casts throw
     * ClassCastException; the list is copied, so later changes to searchList are not seen here.
     */
    public AssociateAdapter(Context context, List<String> searchList) {
        this.context = context;
        Log.i("jinru",searchList.size()+"");
        this.application=((GBApplication)((Activity) context).getApplication());
        mObjects = new ArrayList<String>(searchList);
    }

    /**
     * Stores the given list as is and does not notify; call notifyDataSetChanged afterwards for
     * the list to redraw.
     */
    public void setList(List<String> list) {
        mObjects = list;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        Log.i("mObjects.get(position)",mObjects.get(position)+"");
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.i("position",position+"");
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row is reused together with its ViewHolder; only a new row is inflated and
        // tagged with a fresh holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_item, null);
            holder.txtSearchItem = (TextView) convertView.findViewById(R.id.txt_search_item);
            holder.txtSearchTime = (TextView) convertView.findViewById(R.id.txt_search_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mObjects.size() != 0) {
            // Entries containing '#' show only the segment after the first '#', e.g. "12#Aspirin"
            // shows "Aspirin" and "12#" shows "".
            String str = mObjects.get(position);
            // 判断是否包含#号
            if (str.contains("#"))
                str = str.split("#", -1)[1];
            holder.txtSearchItem.setText(str);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView txtSearchItem;
        TextView txtSearchTime;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused, so every call returns the same filter.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults fr = new FilterResults();
            // A null prefix is replaced by "" so the toString call below cannot fail.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<String> list = new ArrayList<String>(mObjects);
                    fr.values = list;
                    fr.count = list.size();
                    prefix = "";
                }
            } else {
                // A non-empty prefix hands back the same list object, unfiltered.
                fr.values = mObjects;
                fr.count = mObjects.size();
            }
            Log.i("filter_mObjects",mObjects.size()+"");
            inputStr = prefix.toString();
            return fr;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            Log.i("filter_values", results.count+"");
            mObjects = (List<String>) results.values;
            Log.i("filter_mObjects2",mObjects.size()+"");
            // An empty result invalidates the data set rather than just reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
