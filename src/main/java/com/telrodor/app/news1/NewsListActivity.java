/*
 * Declares a screen with no members of its own beyond BaseActivity's.
 */
package com.telrodor.app.news1;

import com.telrodor.activity.BaseActivity;

public class NewsListActivity extends BaseActivity {
}
