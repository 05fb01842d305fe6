package com.gardenor.ccgsocle.activities.base;

import android.app.Activity;

/**
 * L'activité qui reçoit les deep links
 */
public class UriHandlerActivity extends Activity {
}
