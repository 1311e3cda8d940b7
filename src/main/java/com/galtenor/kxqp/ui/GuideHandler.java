/*
 * Handler created with HelloActivity. Message 1, sent by DelayedStartTask after the splash, leaves
 * fullscreen and builds the guide. Any other code returns without action.
 */
package com.galtenor.kxqp.ui;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

final class GuideHandler extends Handler {
  public void handleMessage(Message message) {
    switch (message.what) {
    default:
      return;
    case 1:
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      activity.showGuide();
      return;
    }
  }

  final HelloActivity activity;

  GuideHandler(HelloActivity helloactivity) {
    super();
    activity = helloactivity;
  }
}
