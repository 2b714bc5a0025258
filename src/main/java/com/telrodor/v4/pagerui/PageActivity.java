/*
 * An empty BaseActivity subclass that adds no behaviour of its own.
 */
package com.telrodor.v4.pagerui;

import com.telrodor.activity.BaseActivity;

public class PageActivity extends BaseActivity {
}
