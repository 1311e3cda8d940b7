package com.galtenor.kxqp.platforms;

import android.app.Activity;

/**
 * Stand-in for the game center screen, which lies outside this program. HelloActivity opens it by
 * class name, with a "TYPE" extra, when "AllorHalf" is false.
 */
public class GameCenterActivity extends Activity {
}
