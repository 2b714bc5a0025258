/*
 * Adds no members; BaseActivity's registration in ActivityPool, session tracking and dialogs apply
 * as they are.
 */
package com.telrodor.activity;

public class DrugAlertsActivity extends BaseActivity {
}
