/*
 * Adds no members, so BaseActivity's screen registration, session tracking and common dialogs
 * apply unchanged.
 */
package com.telrodor.activity;

public class AdvertisingActivity extends BaseActivity {
}
