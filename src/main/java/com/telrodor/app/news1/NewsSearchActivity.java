/*
 * An Activity subclass with no members, so Activity's defaults apply unchanged.
 */
package com.telrodor.app.news1;

import android.app.Activity;

public class NewsSearchActivity extends Activity {
}
