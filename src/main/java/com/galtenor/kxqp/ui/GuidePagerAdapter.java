/*
 * Feeds the page views that HelloActivity already inflated to the guide pager. It adds and removes
 * them from the pager when asked. Each page's object is the view itself, which is what
 * isViewFromObject compares.
 */
package com.galtenor.kxqp.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

final class GuidePagerAdapter extends PagerAdapter {

  public final int getCount() {
    return activity.pageViews.size();
  }

  public final int getItemPosition(Object obj) {
    return super.getItemPosition(obj);
  }

  public final Object instantiateItem(View view, int i) {
    ((ViewPager) view).addView((View) activity.pageViews.get(i));
    // Only the last page gets the enter button, styled with launch_now_bg and wired to the shared
    // enterClickListener. The lookup runs through the pager just after the page is added, so it
    // can find the button. pageCount must equal pageViews.size() for this to match.
    if (i == HelloActivity.pageCount - 1) {
      TextView enterButton = (TextView) view.findViewById(activity.appContext.getResources().getIdentifier("enter_main_activity", "id", activity.appContext.getPackageName()));
      int launchNowRes = activity.appContext.getResources().getIdentifier("launch_now_bg", "drawable", activity.appContext.getPackageName());
      HelloActivity.setViewBackground(enterButton, launchNowRes, activity.appContext.getResources());
      enterButton.setOnClickListener(activity.enterClickListener);
    }
    return activity.pageViews.get(i);
  }

  public final boolean isViewFromObject(View view, Object obj) {
    return view == obj;
  }

  public final void destroyItem(View view, int i, Object obj) {
    ((ViewPager) view).removeView((View) activity.pageViews.get(i));
  }

  final HelloActivity activity;

  GuidePagerAdapter(HelloActivity helloactivity) {
    super();
    activity = helloactivity;
  }
}
