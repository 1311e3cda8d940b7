/*
 * Listens to page selection in the guide pager. It marks the guide as seen and moves the
 * highlighted dot to the selected page.
 */
package com.galtenor.kxqp.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

  @Override
  public final void onPageSelected(int i) {
    // Every page selection stores guide_viewed, so a later showGuide goes straight to the main
    // screen; multi-process mode is used from Honeycomb on.
    activity.appContext.getSharedPreferences("hello", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).edit().putBoolean("guide_viewed", true).commit();
    // dotDrawableList holds the selected dot at index 0 and the default dot at index 1; selecting
    // index 2 of 3 gives default, default, selected.
    HelloActivity.setViewBackground(activity.imageViews[i], (Drawable) activity.dotDrawableList.get(0));
    for (int j = 0; j < activity.imageViews.length; j++) {
      if (i != j) {
        HelloActivity.setViewBackground(activity.imageViews[j], (Drawable) activity.dotDrawableList.get(1));
      }
    }
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public final void onPageScrollStateChanged(int state) {}

  final HelloActivity activity;

  GuidePageChangeListener(HelloActivity helloactivity) {
    super();
    activity = helloactivity;
  }
}
