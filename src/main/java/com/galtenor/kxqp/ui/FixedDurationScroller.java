/*
 * A Scroller that HelloActivity puts into the guide pager through reflection. Both startScroll
 * overloads use a fixed 80 ms duration, so every page switch takes the same short time.
 */
package com.galtenor.kxqp.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class FixedDurationScroller extends Scroller {

  public final void startScroll(int startX, int startY, int dx, int dy) {
    super.startScroll(startX, startY, dx, dy, duration);
  }

  public final void startScroll(int startX, int startY, int dx, int dy, int requestedDuration) {
    // requestedDuration is ignored, so any duration the pager computes is replaced by the fixed
    // one.
    super.startScroll(startX, startY, dx, dy, duration);
  }

  private int duration;
  final HelloActivity activity;

  public FixedDurationScroller(HelloActivity helloactivity, Context context, Interpolator interpolator) {
    super(context, interpolator);
    duration = 80;
    activity = helloactivity;
  }
}
