/*
 * Drives HelloActivity under Robolectric through its splash, its guide pager and its enter button,
 * then checks the shared preferences, the intents it started and the window it leaves behind. Each
 * test writes the "hello" preferences before launch to choose the path: splash_exist set to 0
 * skips the splash, and guide_viewed set to true sends the activity straight on. Helpers find
 * views by resource name in the app package and idle the main looper so that posted work has run
 * before the asserts. Static flags on HelloActivity outlive each activity, so they are reset after
 * every test.
 */
package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelloActivityTest {

  /**
   * Without this reset the public static flags and the private static bSplashing would carry one
   * test's state into the next; bSplashing is private, so it is reached by reflection.
   */
  @After
  public void restoreFlags() throws Exception {
    HelloActivity.finishOnEnter = false;
    HelloActivity.enterHandled = false;
    Field splashing = HelloActivity.class.getDeclaredField("bSplashing");
    splashing.setAccessible(true);
    splashing.set(null, false);
  }

  private static SharedPreferences prefs(String name) {
    return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  /**
   * setup() runs create, start and resume; idling afterwards runs the tasks posted during those
   * callbacks but not delayed ones, which tests advance with idleFor.
   */
  private static HelloActivity launch(Intent intent) {
    HelloActivity activity = Robolectric.buildActivity(HelloActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /**
   * Writing 0 before launch makes the activity skip the splash and build the guide at once.
   */
  private static HelloActivity launchGuide() {
    prefs("hello").edit().putInt("splash_exist", 0).commit();
    return launch(null);
  }

  private static View view(View parent, String name) {
    // Looks views up by name through getIdentifier, so no generated R class is needed;
    // findViewById gives null when the view is absent, which the splash test relies on.
    return parent.findViewById(parent.getResources().getIdentifier(name, "id", "com.galtenor.kxqp"));
  }

  private static ViewPager pager(HelloActivity activity) {
    return (ViewPager) view(activity.getWindow().getDecorView(), "guidePages");
  }

  private static boolean fullScreen(HelloActivity activity) {
    return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
  }

  private static void assertDownloadcompAsked() {
    Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals("com.galtenor.kxqp.action.downloadcomp", service.getAction());
    assertEquals("com.galtenor.kxqp", service.getPackage());
  }

  /**
   * Requires the intent to name the class, to carry FLAG_ACTIVITY_NEW_TASK and no other flag, and
   * to resolve to an activity the package manager knows.
   */
  private static Intent assertOpened(HelloActivity activity, String className) {
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(className, started.getComponent().getClassName());
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
    return started;
  }

  @Test
  public void splashLaunchShowsSplashThenGuide() {
    // With no preference written the splash runs: the window is full screen, the splash drawable
    // is its background, splash_exist becomes 1 and the downloadcomp service is asked for.
    HelloActivity activity = launch(null);
    assertTrue(fullScreen(activity));
    assertEquals(activity.getResources().getIdentifier("splash", "drawable", "com.galtenor.kxqp"),
        shadowOf(activity.getWindow().getDecorView().getBackground()).getCreatedFromResId());
    assertEquals(1, prefs("hello").getInt("splash_exist", -1));
    assertDownloadcompAsked();
    assertEquals(null, pager(activity));

    // 1500 ms of looper time lets the splash's delayed task run; it clears full screen and
    // inflates the guide pager.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    assertFalse(fullScreen(activity));
    assertNotNull(pager(activity));

    // Back during the splash: the delayed task must not open the main screen afterwards.
    prefs("hello").edit().putBoolean("guide_viewed", true).commit();
    // With guide_viewed true this second activity would open the main screen once its delay ends,
    // so destroying it after onBackPressed must stop that.
    ActivityController<HelloActivity> left = Robolectric.buildActivity(HelloActivity.class).setup();
    left.get().onBackPressed();
    left.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
  }

  @Test
  public void withoutSplashTheGuideShowsAtOnceWithThreePagesAndDots() throws Exception {
    HelloActivity activity = launchGuide();
    assertFalse(fullScreen(activity));
    ViewPager pager = pager(activity);
    assertEquals(3, pager.getAdapter().getCount());

    ViewGroup dots = (ViewGroup) view(activity.getWindow().getDecorView(), "viewGroup");
    // Three dots and two spacer views between them give five children, with the ImageViews at
    // indexes 0, 2 and 4.
    assertEquals(5, dots.getChildCount());
    for (int i = 0; i < 5; i++) {
      assertEquals(i % 2 == 0, dots.getChildAt(i) instanceof ImageView);
    }
    // Entry 0 of dotDrawableList marks the current page and entry 1 the others, so on page 0 only
    // the first dot holds entry 0.
    assertSame(activity.dotDrawableList.get(0), activity.imageViews[0].getBackground());
    assertSame(activity.dotDrawableList.get(1), activity.imageViews[1].getBackground());
    assertSame(activity.dotDrawableList.get(1), activity.imageViews[2].getBackground());

    // mScroller is private in ViewPager; reading it shows that the activity replaced it with a
    // FixedDurationScroller.
    Field scroller = ViewPager.class.getDeclaredField("mScroller");
    scroller.setAccessible(true);
    assertTrue(scroller.get(pager) instanceof FixedDurationScroller);
  }

  @Test
  public void pageChangeMovesTheHighlightAndCountsTheGuideViewed() {
    HelloActivity activity = launchGuide();
    // Moving to page 1 puts the highlight drawable on the second dot and writes guide_viewed as
    // true.
    pager(activity).setCurrentItem(1);
    assertSame(activity.dotDrawableList.get(1), activity.imageViews[0].getBackground());
    assertSame(activity.dotDrawableList.get(0), activity.imageViews[1].getBackground());
    assertSame(activity.dotDrawableList.get(1), activity.imageViews[2].getBackground());
    assertTrue(prefs("hello").getBoolean("guide_viewed", false));
  }

  private static String privacyLink(HelloActivity activity) {
    TextView note = (TextView) view((View) activity.pageViews.get(2), "enter_privacy_note");
    assertEquals(View.VISIBLE, note.getVisibility());
    Spanned text = (Spanned) note.getText();
    URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
    assertEquals(1, links.length);
    String policy = activity.getString(activity.getResources().getIdentifier("privacy_policy", "string", "com.galtenor.kxqp"));
    // The link span must cover exactly the privacy_policy string, placed at the end of the note's
    // text.
    assertEquals(text.length() - policy.length(), text.getSpanStart(links[0]));
    assertEquals(policy, text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
    return links[0].getURL();
  }

  @Test
  public void lastPageLinksThePrivacyPolicyByLanguageAndShowsTheCopyright() {
    HelloActivity activity = launchGuide();
    assertEquals("http://www.vendor.example/privacy/privacy_en.html", privacyLink(activity));
    TextView copyright = (TextView) view((View) activity.pageViews.get(2), "enter_copyright_info");
    assertEquals(View.VISIBLE, copyright.getVisibility());
    assertTrue(copyright.getText().toString().startsWith("Copyright"));

    Locale before = Locale.getDefault();
    // A Chinese default locale must switch the link to the Chinese policy page; the old default is
    // restored so that later tests keep their locale.
    Locale.setDefault(Locale.CHINA);
    try {
      assertEquals("http://www.vendor.example/privacy/privacy_cn.html", privacyLink(launchGuide()));
    } finally {
      Locale.setDefault(before);
    }
  }

  private static HelloActivity tapEnter(Intent launchIntent) {
    // Clearing guide_viewed keeps the launch on the guide instead of jumping ahead to the main
    // screen.
    prefs("hello").edit().putInt("splash_exist", 0).putBoolean("guide_viewed", false).commit();
    HelloActivity activity = launch(launchIntent);
    // The enter button lives on the last page, index 2.
    pager(activity).setCurrentItem(2);
    shadowOf(Looper.getMainLooper()).idle();
    view((View) activity.pageViews.get(2), "enter_main_activity").performClick();
    return activity;
  }

  @Test
  public void enterOpensTheMainScreenOrTheGameCenter() {
    HelloActivity activity = tapEnter(null);
    assertOpened(activity, "com.galtenor.kxqp.ui.MainActivity");
    assertTrue(activity.isFinishing());

    // AllorHalf false in the "platform" preferences sends enter to the game center, which receives
    // the launch intent's TYPE extra, or 0 when the launch intent has none.
    prefs("platform").edit().putBoolean("AllorHalf", false).commit();
    Intent launchIntent = new Intent().putExtra("TYPE", 7);
    Intent started = assertOpened(tapEnter(launchIntent), "com.galtenor.kxqp.platforms.GameCenterActivity");
    assertEquals(7, started.getIntExtra("TYPE", -1));
    started = assertOpened(tapEnter(null), "com.galtenor.kxqp.platforms.GameCenterActivity");
    assertEquals(0, started.getIntExtra("TYPE", -1));

    // With finishOnEnter true the activity stays alive and only enterHandled is set.
    HelloActivity.finishOnEnter = true;
    activity = tapEnter(null);
    assertFalse(activity.isFinishing());
    assertTrue(HelloActivity.enterHandled);
  }

  @Test
  public void viewedGuideGoesStraightToTheMainScreen() {
    // guide_viewed true with no splash makes the launch open the main screen right away, and the
    // downloadcomp service is still asked for.
    prefs("hello").edit().putBoolean("guide_viewed", true).commit();
    HelloActivity activity = launchGuide();
    assertOpened(activity, "com.galtenor.kxqp.ui.MainActivity");
    assertDownloadcompAsked();
    assertTrue(activity.isFinishing());
  }
}
