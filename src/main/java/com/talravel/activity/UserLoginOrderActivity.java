/*
 * Declares an empty activity class whose behavior all comes from BaseActivity.
 */
package com.talravel.activity;

public class UserLoginOrderActivity extends BaseActivity {

}
