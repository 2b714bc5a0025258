/*
 * An Activity subclass with no members, so Activity's defaults apply unchanged.
 */
package com.telrodor.app.research;

import android.app.Activity;

public class SpecialListActivity extends Activity {
}
