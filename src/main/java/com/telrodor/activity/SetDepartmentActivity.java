package com.telrodor.activity;

import android.app.Activity;

public class SetDepartmentActivity extends Activity {
}
