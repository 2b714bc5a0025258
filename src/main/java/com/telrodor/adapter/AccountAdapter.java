/*
 * Builds the rows of a settings list from parallel icon and text arrays, inflating a fresh
 * push_lay row for each position. Fixed positions carry special rows: row 7 holds a slip switch
 * tied to the stored push-lock preference, row 6 shows the app version, and rows with empty text
 * become gray separators. Turning the switch writes the preference, reports a behavior event and
 * resumes or stops JPush, keeping all three in step.
 */
package com.telrodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.api.android.GBApp.R;
import com.telrodor.GBApplication;
import com.telrodor.app.userbehavior.UserBehaviorEntity;
import com.telrodor.app.userbehavior.UserBehaviorTracker;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.common.Util;
import com.telrodor.ui.SlipButton;

public class AccountAdapter extends BaseAdapter {
    /**
     * Parallel to texts: getCount uses texts.length, so icons needs an entry for every position
     * whose text is not empty.
     */
    private int[] icons;
    private String[] texts;
    private Context context;
    LayoutInflater inflater;
    private ImageView icon;
    private TextView text;
    View pushLay;
    boolean firstSetInPushSlip=true;
    public AccountAdapter(Context context, int[] icons, String[] texts) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.texts = texts;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The recycled view is ignored, so each row starts from the layout defaults before the
        // position rules below apply.
        view = inflater.inflate(R.layout.push_lay, null);
        icon = (ImageView) view.findViewById(R.id.icon);
        text = (TextView) view.findViewById(R.id.ListText);
        view.findViewById(R.id.register_submit).setVisibility(position != 7 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.arrow).setVisibility(position != 0 && position != 5 && position != 7 ? View.VISIBLE : View.GONE);
        if (!Util.isEmpty(texts[position])) {  // judge whether text is empty
            text.setText(texts[position]);
            icon.setImageResource(icons[position]);

        } else {
            // An empty entry becomes a separator row with no text, no icon and no arrow.
            view.findViewById(R.id.arrow).setVisibility(View.GONE);
            view.setBackgroundResource(R.color.little_gray);
        }
        pushLay = view.findViewById(R.id.register_submit);

        ((SlipButton)pushLay.findViewById(R.id.register_submit)).setChecked(!SharedPreferencesMgr.getPushIsLock());
        // The switch state is always set from the preference (checked means push is not locked),
        // but the change listener is attached only on row 7.
        if(firstSetInPushSlip&&position==7) {
            ((SlipButton) pushLay.findViewById(R.id.register_submit)).setOnChangedListener("", new SlipButton.OnChangedListener() {
                public void OnChanged(String strName, boolean checkState) {
                    // Stores the inverse of the switch, so the check below reads back the value
                    // just written: checked resumes push and unchecked stops it.
                    SharedPreferencesMgr.setPushIsLock(!checkState);
                    UserBehaviorTracker.sendPost(context, new UserBehaviorEntity("Setting", "setting_push_notification", new String[]{checkState? "ON" : "OFF"}));
                    if (!SharedPreferencesMgr.getPushIsLock()) {
                        JPushInterface.resumePush(context);
                    } else {
                        JPushInterface.stopPush(context);
                    }
                }
            });
        }
        if (position == 6) {
            text.setText(view.getContext().getString(R.string.ver_feature) + "v" + GBApplication.versionName);
        }
        return view;
    }
}
