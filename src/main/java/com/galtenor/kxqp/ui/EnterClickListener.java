/*
 * Handles the guide's enter button by starting the main screen and recording the click. It then
 * finishes the activity unless finishOnEnter is set.
 */
package com.galtenor.kxqp.ui;

import android.view.View;

final class EnterClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View view) {
    activity.enterMainActivity();
    HelloActivity.eClicked = true;
    if (!HelloActivity.finishOnEnter) {
      activity.finish();
    } else {
      HelloActivity.enterHandled = true;
    }
  }

  final HelloActivity activity;

  EnterClickListener(HelloActivity helloactivity) {
    super();
    activity = helloactivity;
  }
}
