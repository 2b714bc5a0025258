/*
 * Adds no members of its own and keeps Activity's default lifecycle and window.
 */
package com.telrodor.activity;

import android.app.Activity;

public class RelatedArticlesActivity extends Activity {
}
