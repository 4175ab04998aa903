/*
 * Stand-in for the AppChina pay plugin's pay screen (the plugin's own activity, which cannot be had
 * here); PayTypeGridAdapter only needs it as an Activity.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

import android.app.Activity;

public class PayActivity extends Activity {
}
