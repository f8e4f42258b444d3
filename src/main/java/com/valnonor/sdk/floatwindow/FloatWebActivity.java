package com.valnonor.sdk.floatwindow;

import android.app.Activity;

/** A web page with a title: Intent extras "title" and "url". (Filled by the float-pages work.) */
public class FloatWebActivity extends Activity {
}
