package com.valnonor.sdk.floatwindow;

import com.rallabex.sdk.ui.WebActivity;

/** A web page with a title: Intent extras "title" and "url"; the mini SDK's web page. */
public class FloatWebActivity extends WebActivity {
}
