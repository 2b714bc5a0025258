/*
 * Declares a screen with no members of its own beyond BaseActivity's.
 */
package com.telrodor.app.interact;

import com.telrodor.activity.BaseActivity;

public class InteractIndex extends BaseActivity {
}
