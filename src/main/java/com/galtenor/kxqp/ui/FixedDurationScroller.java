package com.galtenor.kxqp.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Both startScroll overloads discard any requested duration and always use 80 ms. Every page
 * switch therefore animates for the same time, however far it moves.
 */
public final class FixedDurationScroller extends Scroller {

  public final void startScroll(int i, int j, int k, int l) {
    super.startScroll(i, j, k, l, duration);
  }

  public final void startScroll(int i, int j, int k, int l, int i1) {
    super.startScroll(i, j, k, l, duration);
  }

  private int duration;
  final HelloActivity activity;

  public FixedDurationScroller(HelloActivity helloactivity, Context context, Interpolator interpolator) {
    super(context, interpolator);
    duration = 80;
    activity = helloactivity;
  }
}
