/*
 * Declares an activity that adds nothing to Android's plain Activity.
 */
package com.telrodor.app.account;

import android.app.Activity;

public class Validation extends Activity {
}
