package com.telrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telrodor.app.feed.FeedHomeActivity;
import com.telrodor.common.SharedPreferencesMgr;

import java.util.List;

/**
 * The department choice: the department names of the reference database. A tap stores the name as
 * the user's department and closes the screen; when the "clazzName" extra names a screen other
 * than the feed home, that screen opens next. The home refetches its feed when it sees the change.
 */
public class SetDepartmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<String> names = daoSession.getDepartmentDao().queryDepartmentNames();
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		setContentView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferencesMgr.setDept(names.get(position));
				String next = getIntent().getStringExtra("clazzName");
				if (next != null && !FeedHomeActivity.class.getName().equals(next)) {
					startActivity(new Intent().setClassName(context, next));
				}
				finish();
			}
		});
	}
}
