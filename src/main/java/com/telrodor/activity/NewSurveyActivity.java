/*
 * Adds no members; BaseActivity's registration, session tracking, requests and dialogs apply
 * unchanged.
 */
package com.telrodor.activity;

public class NewSurveyActivity extends BaseActivity {
}
