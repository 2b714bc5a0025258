package com.telrodor.app.invite;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.api.android.GBApp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Invite colleagues: lists the contacts in Data.info (loaded by the caller before it starts this
 * screen); typing in the search box reloads the list with the contacts matching the text.
 */
public class ContactSearchActivity extends Activity {
	public static final String NAME = "name";
	public static final String NUMBER = "number";

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_search);
		listView = (ListView) findViewById(R.id.contact_list);
		showContacts();
		((EditText) findViewById(R.id.contact_search_box)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Data.info = getSourceContacts(s.toString(), ContactSearchActivity.this);
				showContacts();
			}
		});
	}

	private void showContacts() {
		listView.setAdapter(new SimpleAdapter(this, Data.info, android.R.layout.simple_list_item_2,
				new String[] { NAME, NUMBER }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/**
	 * Reads the phone numbers of the phone's contacts, sorted by name, keeping those whose name
	 * or number contains filter (all of them for an empty filter). Each map holds NAME and NUMBER.
	 */
	public static List<Map<String, String>> getSourceContacts(String filter, Context context) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String like = "%" + filter + "%";
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? OR "
						+ ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?",
				new String[] { like, like },
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		// The query gives null when no contacts provider answers.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			Map<String, String> contact = new HashMap<String, String>();
			contact.put(NAME, cursor.getString(0));
			contact.put(NUMBER, cursor.getString(1));
			list.add(contact);
		}
		cursor.close();
		return list;
	}
}
