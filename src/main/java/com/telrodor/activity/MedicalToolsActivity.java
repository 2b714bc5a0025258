/*
 * Adds no members; the screen pool, behaviour tracking and dialogs all come from BaseActivity.
 */
package com.telrodor.activity;

public class MedicalToolsActivity extends BaseActivity {
}
