/*
 * Stand-in for the mobile game platform SDK's pay centre screen (com.duoku.platform), which no registry
 * serves: a plain activity. Its answer goes through DkPlatform's kept callback.
 */
package com.duoku.platform.ui;

import android.app.Activity;

public class DKPaycenterActivity extends Activity {
}
