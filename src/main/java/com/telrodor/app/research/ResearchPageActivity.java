/*
 * Declares a screen with no members of its own beyond BaseActivity's.
 */
package com.telrodor.app.research;

import com.telrodor.activity.BaseActivity;

public class ResearchPageActivity extends BaseActivity {
}
