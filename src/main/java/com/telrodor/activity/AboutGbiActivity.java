/*
 * Started from the settings list's row 4, and adds nothing to Activity's defaults.
 */
package com.telrodor.activity;

import android.app.Activity;

public class AboutGbiActivity extends Activity {
}
