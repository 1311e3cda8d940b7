package com.galtenor.kxqp.ui;

import android.app.Activity;

/**
 * Stand-in for the app's main screen, which lies outside this program. HelloActivity opens it by
 * class name when "AllorHalf" is true.
 */
public class MainActivity extends Activity {
}
