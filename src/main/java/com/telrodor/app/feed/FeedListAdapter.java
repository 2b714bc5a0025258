/*
 * Builds the rows of the feed list from a list of FeedEntity objects, choosing one of four item
 * layouts from each entity's layout string. getItemViewType maps that string to a style constant,
 * and getView uses the constant both to pick the layout and to decide whether a recycled row can
 * be reused, by comparing it with the type stored in the row's ViewHolder. Title, summary and
 * picture are shown only when present and hidden otherwise. setList must be called before the
 * adapter is attached, since the counting and lookup methods read the list directly.
 */
package com.telrodor.app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.base.syncImage.ImageLoader;
import com.telrodor.common.Util;
import com.telrodor.data.entity.FeedEntity;
import com.telrodor.dbhelper.FeedHistoryDaoAdapter;

import java.util.List;

/**
 * 消息列表适配器
 */
public class FeedListAdapter extends BaseAdapter {


    /**
     * The style codes double as ListView view type indices, so they must stay within 0 to
     * TYPE_TOTAL_COUNT - 1 for row recycling to work.
     */
    public static final int TYPE_BIG_PIC_STYLE = 0;     // 大图样式
    public static final int TYPE_MEDIUM_PIC_STYLE = 1;  // 中间图样式
    public static final int TYPE_SMALL_PIC_STYLE = 2;   // 小图样式
    public static final int TYPE_TEXT_STYLE = 3;        // 无图样式
    public static final int TYPE_SEPERATE_STYLE = 4;    // 分割标题样式
    public static final int TYPE_TOTAL_COUNT = 5;       // 总共5钟样式

    private FeedHistoryDaoAdapter feedHistoryDaoAdapter;
    private ImageLoader imageLoader = null;

    /**
     * Held by reference, not copied: changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<FeedEntity> mDataList;
    private Context mContext;


    public FeedListAdapter(Context mContext) {
        this.mContext = mContext;
        imageLoader = new ImageLoader(mContext);
        feedHistoryDaoAdapter = new FeedHistoryDaoAdapter(mContext);
    }

    public void setList(List<FeedEntity> lists) {
        this.mDataList = lists;
    }

    @Override
    public int getCount() {
        // Throws a NullPointerException if setList was never called.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {

        Object bean = null;
        // Positions past the end give null instead of an exception; negative positions still reach
        // List.get and throw.
        if (position < mDataList.size()) {
            bean = mDataList.get(position);
        }
        return bean;
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an item's id changes when rows before it are
        // inserted or removed.
        return position;
    }

    /** 不同的Item显示样式 */
    public int getItemViewType(int position) {
        // Unknown or null layout strings fall back to the text style; for example "little_img"
        // gives 2 and any unlisted string gives 3.
        FeedEntity feedEntity = mDataList.get(position);
        String layout = feedEntity.getLayout();
        int type = TYPE_TEXT_STYLE;
        if ("big_img".equals(layout)) {
            type = TYPE_BIG_PIC_STYLE;
        } else if ("medium_img".equals(layout)) {
            type = TYPE_MEDIUM_PIC_STYLE;
        } else if ("little_img".equals(layout)) {
            type = TYPE_SMALL_PIC_STYLE;
        } else if ("none_img".equals(layout)) {
            type = TYPE_TEXT_STYLE;
        } else if ("title".equals(layout)) {
            type = TYPE_SEPERATE_STYLE;
        } else {
            type = TYPE_TEXT_STYLE;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // ListView sizes its recycle pool from this count, so it must cover every value
        // getItemViewType returns.
        return TYPE_TOTAL_COUNT;
    }


    /**
     * Caches the child views of one row; type records which style the row was built for, and
     * ivPicture stays null in text and separator rows.
     */
    public class ViewHolder {
        public ImageView ivPicture;
        public TextView tvTitle;
        public TextView tvSubTitle;
        public int type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from( mContext );
        FeedEntity feedEntity = mDataList.get(position);

        int type = getItemViewType(position);
        ViewHolder holder = null;
        if (convertView != null) {
            // Every view this adapter returns carries a ViewHolder tag, so the cast holds for
            // recycled rows.
            holder = (ViewHolder) convertView.getTag();
            if (holder.type == type) {
                // 可以复用这个view
            } else {
                // 需要重新创建view对象
                holder = null;
                // Clearing both forces the switch below to inflate a fresh layout of the right
                // style instead of binding into widgets that may not exist in the old one.
                convertView = null;
            }
        }
        // 根据不同的布局显示，创建不用的view对象
        switch (type) {
            case TYPE_BIG_PIC_STYLE: // 大图
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.feed_main_listview_big_pic_item, null);
                    holder = new ViewHolder();
                    holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
                    convertView.setTag(holder);
                }
                // Both visibility branches are set because a recycled row may still show the
                // picture or text of an earlier item.
                if (!Util.isEmpty(feedEntity.getImageUrl())) {
                    holder.ivPicture.setVisibility(View.VISIBLE);
                    imageLoader.DisplayImage(feedEntity.getImageUrl(), holder.ivPicture);
                } else {
                    holder.ivPicture.setVisibility(View.GONE);
                }

                if (!Util.isEmpty(feedEntity.getTitle())) {
                    holder.tvTitle.setText(feedEntity.getTitle());
                    holder.tvTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTitle.setVisibility(View.GONE);
                }

                if (!Util.isEmpty(feedEntity.getSummary())) {
                    holder.tvSubTitle.setText(feedEntity.getSummary());
                    holder.tvSubTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvSubTitle.setVisibility(View.GONE);
                }
                holder.type = TYPE_BIG_PIC_STYLE;
                break;

            // Medium and small pictures share one layout and the same binding code.
            case TYPE_MEDIUM_PIC_STYLE: // 中图
            case TYPE_SMALL_PIC_STYLE: // 小图
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.feed_main_listview_small_pic_item, null);
                    holder = new ViewHolder();
                    holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
                    convertView.setTag(holder);
                }

                // 图片
                if (!Util.isEmpty(feedEntity.getImageUrl())) {
                    holder.ivPicture.setVisibility(View.VISIBLE);
                    imageLoader.DisplayImage(feedEntity.getImageUrl(), holder.ivPicture);
                } else {
                    holder.ivPicture.setVisibility(View.GONE);
                }

                // 标题
                if (!Util.isEmpty(feedEntity.getTitle())) {
                    holder.tvTitle.setText(feedEntity.getTitle());
                    holder.tvTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTitle.setVisibility(View.GONE);
                }

                // 子标题
                if (!Util.isEmpty(feedEntity.getSummary())) {
                    holder.tvSubTitle.setText(feedEntity.getSummary());
                    holder.tvSubTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvSubTitle.setVisibility(View.GONE);
                }
                // Both medium and small rows are tagged with the small style, which is the value
                // the reuse check above compares against.
                holder.type = TYPE_SMALL_PIC_STYLE;
                break;

            case TYPE_TEXT_STYLE: // 无图
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.feed_main_listview_text_item, null);
                    holder = new ViewHolder();
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
                    convertView.setTag(holder);
                }
                // 标题
                if (!Util.isEmpty(feedEntity.getTitle())) {
                    holder.tvTitle.setText(feedEntity.getTitle());
                    holder.tvTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTitle.setVisibility(View.GONE);
                }

                // 子标题
                if (!Util.isEmpty(feedEntity.getSummary())) {
                    holder.tvSubTitle.setText(feedEntity.getSummary());
                    holder.tvSubTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvSubTitle.setVisibility(View.GONE);
                }
                holder.type = TYPE_TEXT_STYLE;
                break;

            case TYPE_SEPERATE_STYLE: // 标题显示
                if (convertView == null) {
                    // Separator rows have only a title, so tvSubTitle and ivPicture stay null in
                    // their holder.
                    convertView = inflater.inflate(R.layout.feed_main_listview_seperate_item, null);
                    holder = new ViewHolder();
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    convertView.setTag(holder);
                }

                // 标题
                if (!Util.isEmpty(feedEntity.getTitle())) {
                    holder.tvTitle.setText(feedEntity.getTitle());
                    holder.tvTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTitle.setVisibility(View.GONE);
                }
                holder.type = TYPE_SEPERATE_STYLE;
                break;

            // Not reached while getItemViewType returns only the values 0 to 4.
            default:
                break;
        }

        // The same view is returned whether it was recycled or newly inflated, now bound to this
        // position's entity.
        return convertView;
    }


}
