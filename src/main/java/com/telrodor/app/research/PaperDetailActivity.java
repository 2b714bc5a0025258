/*
 * Started by DetailItemClickListener.openResearch with extras key, from, search_text; declares no
 * members.
 */
package com.telrodor.app.research;

import android.app.Activity;

public class PaperDetailActivity extends Activity {
}
