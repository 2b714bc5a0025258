/*
 * Stand-in for the FeedbackAgent of Umeng's feedback service SDK (not available here). It keeps,
 * for the whole process, the user info it was handed and every text the user sent, and its
 * feedback screen is a plain dialog with a text field.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.umeng.fb.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {

	private static UserInfo userInfo;
	private static final List<String> replies = new ArrayList<String>();

	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** Opens the feedback dialog; "Send" keeps the typed text unless it is empty. */
	public void startFeedbackActivity() {
		final EditText input = new EditText(context);
		input.setHint("Your feedback");
		new AlertDialog.Builder(context)
				.setTitle("Feedback")
				.setView(input)
				.setPositiveButton("Send", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = input.getText().toString().trim();
						if (text.length() > 0)
							replies.add(text);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
