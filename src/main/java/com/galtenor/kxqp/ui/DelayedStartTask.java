/*
 * Posted after the splash delay, it sends message 1 so the handler shows the guide.
 */
package com.galtenor.kxqp.ui;

final class DelayedStartTask implements Runnable {

  @Override
  public final void run() {
    activity.handler.sendEmptyMessage(1);
  }

  final HelloActivity activity;

  DelayedStartTask(HelloActivity helloactivity) {
    super();
    activity = helloactivity;
  }
}
