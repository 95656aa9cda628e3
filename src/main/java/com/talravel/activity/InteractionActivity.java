/*
 * Declares an empty activity subclass that adds nothing to BaseActivity.
 */
package com.talravel.activity;

public class InteractionActivity extends BaseActivity {

}
