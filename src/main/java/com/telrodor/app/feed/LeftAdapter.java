/*
 * Builds the rows of a side menu list from an array of FeedHomeActivity.LeftMenuData entries,
 * where each entry's type field picks the row layout. Type 0 gives a separator row, while types 1
 * and 2 give a row with an icon, a name and a new-event badge. Type 2 indents the icon. getView
 * inflates a new row for types 0 to 2 rather than reusing convertView. setData swaps the backing
 * array without notifying observers, so the list redraws only when something calls
 * notifyDataSetChanged.
 */
package com.telrodor.app.feed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.util.Logs;

public class LeftAdapter extends BaseAdapter
{

    /**
     * Backing array that getCount, getItem and getItemViewType all index directly, so it must not
     * be null and each element's type must lie between 0 and 2.
     */
    private FeedHomeActivity.LeftMenuData mLeftMenuData[];
    private Context context;
    /**
     * Screen density from the display metrics, used to turn the 30dp type-2 indent into pixels.
     */
    private float mDensity = 0;

    /**
     * ListView sizes its recycler by this count, so every type value returned by getItemViewType
     * must be below 3.
     */
    private static final int LEFT_MENU_TYPE_COUNT = 3;

    public LeftAdapter(FeedHomeActivity.LeftMenuData mLeftMenuData[], Context context)
    {
        this.mLeftMenuData = mLeftMenuData;
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mDensity = dm.density;
    }


    /**
     * Replaces the array reference only; rows already on screen keep their old content until the
     * adapter is notified.
     */
    public void setData(FeedHomeActivity.LeftMenuData mLeftMenuData[])
    {
        this.mLeftMenuData = mLeftMenuData;
    }

    @Override
    public int getItemViewType(int position)
    {
        return mLeftMenuData[position].type;
    }

    @Override
    public int getViewTypeCount()
    {
        return LEFT_MENU_TYPE_COUNT;
    }


    @Override
    public int getCount()
    {
        Logs.i("mLeftMenuData:" + mLeftMenuData.length);
        return mLeftMenuData.length;
    }

    @Override
    public Object getItem(int position)
    {
        return mLeftMenuData[position];
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        LeftViewHolder holder;
        LayoutInflater mInflaterMain = LayoutInflater.from(context);
        int type = getItemViewType(position);
        // type 0: separator row; types 1 and 2: menu entries, type 2 drawn indented
        switch (type)
        {
            case 0:
                v = mInflaterMain.inflate(R.layout.feed_main_left_menu_seperate_item, null);
                break;
            case 1:
            case 2:
                v = mInflaterMain.inflate(R.layout.feed_main_left_menu_item, null);
                holder = new LeftViewHolder();
                holder.ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
                holder.tvName = (TextView) v.findViewById(R.id.tvName);
                holder.ivNewsTips = (ImageView) v.findViewById(R.id.ivNewsTips);
                v.setTag(holder);

                holder.tvName.setText(mLeftMenuData[position].res_name_string_id);

                if (mLeftMenuData[position].newEvent)
                {
                    holder.ivNewsTips.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.ivNewsTips.setVisibility(View.GONE);
                }

                holder.ivIcon.setImageResource(mLeftMenuData[position].res_icon_id);

                // Icon margin is set on every bind because type 1 and type 2 rows share one
                // layout. For example, density 1.5 gives a left margin of (int)(30 * 1.5) = 45
                // pixels for type 2 and 0 for type 1.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ivIcon.getLayoutParams();
                if (type == 1)
                {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                else
                {
                    layoutParams.setMargins((int) (30 * mDensity), 0, 0, 0);
                }
                holder.ivIcon.setLayoutParams(layoutParams);
                break;
        }
        switch (type)
        {
            case 1:
            case 2:
                holder = (LeftViewHolder) v.getTag();

                break;
        }

        return v;
    }


    public class LeftViewHolder
    {
        public ImageView ivIcon;
        public TextView tvName;
        public ImageView ivNewsTips;
    }


}
