/*
 * Launch screen that shows an optional splash image, then either opens the main screen or, on
 * first run, builds a paged guide with dot indicators and a privacy link. onCreate decides whether
 * to show the splash. When it does, a DelayedStartTask posted for 1.5 s sends message 1 to
 * GuideHandler, which calls showGuide; otherwise showGuide runs at once. The pager's adapter and
 * listeners read this activity's fields directly, so pageViews, imageViews and dotDrawableList
 * must be filled before the adapter is attached. The "hello" preferences hold guide_viewed and
 * splash_exist, shared across processes from Honeycomb on.
 */
package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HelloActivity extends Activity {
  
  /**
   * Number of guide pages inflated. The adapter also uses it to spot the last page, so it must
   * match pageViews.size().
   */
  static int pageCount = 3;
  
  private ViewPager guidePager;
  ArrayList pageViews;
  private ViewGroup root, dotGroup;
  private TextView tvPrivacyNote;
  private TextView tvCopyright;
  ImageView[] imageViews;
  private ImageView imageView;
  /**
   * One drawable per page that has a navigation icon holder, in the order those holders are found.
   */
  List navigationDrawableList = new ArrayList();
  /**
   * Index 0 is the selected dot drawable and index 1 the default one; each is shared by every dot
   * that shows it.
   */
  List dotDrawableList = new ArrayList();
  /**
   * Static flags shared with EnterClickListener. eClicked is reset in each onCreate and set on
   * enter; enterHandled is set only when finishOnEnter keeps the activity open.
   */
  static boolean eClicked = false;
  static boolean enterHandled = false;
  /**
   * Static and only ever set to true, so it stays set for the rest of the process once a splash
   * has shown.
   */
  private static boolean bSplashing = false;
  private static boolean prior11 = false;
  public static boolean finishOnEnter = false;

  Handler handler = new GuideHandler(this);
  
  /**
   * A single instance that the adapter reuses for the last page's enter button.
   */
  View.OnClickListener enterClickListener = new EnterClickListener(this);
  
  Context appContext;
  private static String TAG = "HelloActivity";
  
  /**
   * Loads the drawable from res and applies it with setBackground on API 16 and later, or with the
   * older setBackgroundDrawable below that.
   */
  static void setViewBackground(View view, int drawableRes, Resources res) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackground(res.getDrawable(drawableRes));
    } else {
      view.setBackgroundDrawable(res.getDrawable(drawableRes));
    }
  }
  
  /**
   * Same as the overload above, but takes an already loaded Drawable, which lets the dot drawables
   * be shared.
   */
  static void setViewBackground(View view, Drawable d) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackground(d);
    } else {
      view.setBackgroundDrawable(d);
    }
  }
  
  final void showGuide() {
    SharedPreferences appSharePref = getSharedPreferences("hello",
        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? MODE_PRIVATE : MODE_MULTI_PROCESS);
    // guide_viewed is set by GuidePageChangeListener when a page is selected.
    boolean isViewed = appSharePref.getBoolean("guide_viewed", false);
    if (isViewed) {
      // On the splash path onCreate already started the download service, so it is started here
      // only when no splash was shown.
      if (!bSplashing) {
        startService(new Intent(getPackageName() + ".action.downloadcomp").setPackage(getPackageName()));
      }
      enterMainActivity();
      finish();
    } else {
      // This is the same delayed message 0 that onCreate queues on the splash path; removeMessages
      // keeps only one pending.
      if (!bSplashing) {
        handler.removeMessages(0);
        Message msg = handler.obtainMessage(0);
        handler.sendMessageDelayed(msg, 100);
      }
      
      LayoutInflater inflater = getLayoutInflater();
      pageViews = new ArrayList();
      String packageName = appContext.getPackageName();
      // Layouts are found by name at run time: viewpager_page1 through viewpager_page3 for the
      // default pageCount of 3.
      for (int i = 0; i < pageCount; i++) {
        int pageResId = getResources().getIdentifier(
            "viewpager_page" + (i + 1), "layout", packageName);
        pageViews.add(inflater.inflate(pageResId, null));
      }
      imageViews = new ImageView[pageViews.size()];

      int rootId = getResources().getIdentifier("activity_hello", "layout",
          packageName);
      
      root = (ViewGroup) inflater.inflate(rootId, null);
      int viewGroupId = getResources().getIdentifier("viewGroup", "id",
          packageName);
      dotGroup = (ViewGroup) root.findViewById(viewGroupId);
      int guidePageId = getResources().getIdentifier("guidePages", "id",
          packageName);
      guidePager = (ViewPager) root.findViewById(guidePageId);

      // Replace the pager's scroller through reflection to get a fixed, short page-switch duration
      try {
        Field mField = ViewPager.class.getDeclaredField("mScroller");
        mField.setAccessible(true);
        FixedDurationScroller mScroller = new FixedDurationScroller(this, guidePager.getContext(),
            new AccelerateInterpolator());
        mField.set(guidePager, mScroller);
      } catch (Exception e) {
        // If the private field can't be found or set, the pager keeps its own scroller and setup
        // continues.
        Log.e(TAG, "set scroll exception = " + e);
      }
      // Builds one dot per page: a 22x22 px ImageView with 5 px side padding, then a 10x10 spacer
      // except after the last dot, so 3 pages give dot, gap, dot, gap, dot.
      for (int i = 0; i < pageViews.size(); i++) {
        imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(22, 22));
        imageView.setPadding(5, 0, 5, 0);
        imageViews[i] = imageView;
        View vDot = new View(this);
        vDot.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        if (i == 0) {
          int resId = getResources().getIdentifier("circle_selected",
              "drawable", packageName);
          Drawable d = getResources().getDrawable(resId);
          dotDrawableList.add(d);
          setViewBackground(imageViews[i], (Drawable) dotDrawableList.get(0));
        } else {
          int resId = getResources().getIdentifier("circle_default",
              "drawable", packageName);
          // The default drawable is loaded once, on the second page, and reused for every later
          // dot.
          if (dotDrawableList.size() < 2) {
            Drawable d = getResources().getDrawable(resId);
            dotDrawableList.add(d);
          }
          setViewBackground(imageViews[i], (Drawable) dotDrawableList.get(1));
        }

        // Names are numbered from 1, so page index 0 uses drawable navigation1 on the view with id
        // viewpager11.
        int resId = getResources().getIdentifier("navigation" + (i + 1) ,
            "drawable", packageName);
        View container = (View) pageViews.get(i);
        View navigationIconParent = container
            .findViewById(getResources().getIdentifier(
                "viewpager" + (i+1) + "1", "id", packageName));
        // Pages without that holder view get no navigation drawable.
        if (navigationIconParent != null) {
          Drawable d = getResources().getDrawable(resId);
          navigationDrawableList.add(d);
          setViewBackground(navigationIconParent,
              (Drawable) navigationDrawableList.get(i));
        }
        dotGroup.addView(imageViews[i]);
        if (i != pageViews.size() - 1) {
          dotGroup.addView(vDot);
        }
        if (i == pageViews.size() - 1) {
          tvPrivacyNote = (TextView) container.findViewById(getResources().getIdentifier(
              "enter_privacy_note", "id", packageName));
          int copyRightId = getResources().getIdentifier("enter_copyright_info",
              "id", packageName);
          tvPrivacyNote.setVisibility(View.VISIBLE);
          tvCopyright = (TextView) container.findViewById(copyRightId);
          tvCopyright.setVisibility(View.VISIBLE);
          int idNotepolicy = getResources().getIdentifier("privacy_note",
              "string", packageName);
          String privacyNote = getResources().getString(idNotepolicy);
          int idPolicy = getResources().getIdentifier("privacy_policy",
              "string", packageName);
          String privacyName = getResources().getString(idPolicy);
          // The link and colour cover the last privacyName.length() characters, so the note must
          // end with the policy name. For example, the note "Read our Privacy Policy" (23 chars)
          // with the name "Privacy Policy" (14) gives a span from 9 to 23.
          SpannableString policySpan = new SpannableString(privacyNote);
          String privacyFormat = "http://www.vendor.example/privacy/privacy_%s.html";
          Locale locale = Locale.getDefault();
          String syslanguage = locale.getLanguage();
          // The page variant follows the default locale: language "zh" in any case picks "cn", and
          // every other language gets "en".
          boolean isChinese = syslanguage != null && syslanguage.equalsIgnoreCase("zh");
          String url = String.format(privacyFormat, isChinese ? "cn" : "en");
          URLSpan urlspan = new URLSpan(url);
          policySpan.setSpan(urlspan, privacyNote.length() - privacyName.length(),
              privacyNote.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          
          policySpan.setSpan(
              new ForegroundColorSpan(getResources().getColor(getResources().getIdentifier("primary_bg_color", "color", packageName))),
              (privacyNote.length() - privacyName.length()), privacyNote.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          tvPrivacyNote.setText(policySpan);
          // LinkMovementMethod makes the URLSpan respond to taps; without it the text is only
          // styled.
          tvPrivacyNote.setMovementMethod(LinkMovementMethod.getInstance());
        }
      }

      // The adapter and listener are attached only after every page and dot exists, since both
      // index into pageViews, imageViews and dotDrawableList.
      setContentView(root);
      guidePager.setAdapter(new GuidePagerAdapter(this));
      guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));
    }
  }

  final void enterMainActivity() {
    SharedPreferences shareScheme = getSharedPreferences("platform",
        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? MODE_PRIVATE : MODE_MULTI_PROCESS);
    // AllorHalf defaults to true, so with no stored value the main screen opens. False opens the
    // game center and forwards the TYPE extra, or 0 if it is absent, from the launching intent.
    boolean useNewScheme = shareScheme.getBoolean("AllorHalf", true);
    Intent intent;
    if (useNewScheme) {
      intent = new Intent();
      intent.setComponent(new ComponentName(getPackageName(),
          "com.galtenor.kxqp.ui.MainActivity"));
    } else {
      intent = new Intent();
      intent.setComponent(new ComponentName(getPackageName(),
          "com.galtenor.kxqp.platforms.GameCenterActivity"));
      int type = getIntent().getIntExtra("TYPE", 0);
      intent.putExtra("TYPE", type);
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter and page listener read appContext, so it is set before any path can reach
    // showGuide.
    appContext = this;
    // The flag is static, so it is reset here; otherwise a new instance would keep the value from
    // an earlier one.
    eClicked = false;
    SharedPreferences share = getSharedPreferences("hello",
        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? MODE_PRIVATE : MODE_MULTI_PROCESS);
    // splash_exist is -1 when not yet checked, 1 when a splash drawable was found and 0 when none
    // was; the first launch checks and stores the result.
    int exists = share.getInt("splash_exist", -1);
    boolean bViewed = share.getBoolean("guide_viewed", false);
    int nativeSplashId = 0;
    int webSplashId = 0;
    int resId;
    if (exists == 1 || exists == -1) {
      nativeSplashId = getResources().getIdentifier("splash", "drawable",
          getPackageName());
      if (exists == -1) {
        // The same splash drawable is looked up again to decide what to store, so the stored value
        // follows whether that drawable exists.
        webSplashId = getResources().getIdentifier("splash", "drawable",
            getPackageName());
        if (webSplashId == 0) {
          share.edit().putInt("splash_exist", 0).commit();
        } else {
          share.edit().putInt("splash_exist", 1).commit();
        }
      }
      resId = nativeSplashId;
    }else {
      // With splash_exist 0, webSplashId is still 0 here, so no splash is shown and showGuide runs
      // at once.
      resId = webSplashId;
    }
    // Example: a stored -1 with a splash drawable present stores 1, shows the splash fullscreen
    // for 1500 ms, and then DelayedStartTask leads to showGuide.
    if (resId != 0) {
      bSplashing = true;
      startService(new Intent(getPackageName() + ".action.downloadcomp").setPackage(getPackageName()));
      // On a first run the delayed message 0 is queued here, and showGuide skips queuing it again
      // while bSplashing is set.
      if (!bViewed) {
        handler.removeMessages(0);
        Message msg = handler.obtainMessage(0);
        handler.sendMessageDelayed(msg, 100);
      }
      // requestWindowFeature must come before any content is set; the guide's setContentView comes
      // later, in showGuide.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // The splash is only the window background, so no layout is needed while waiting.
      getWindow().setBackgroundDrawable(getResources().getDrawable(resId));
      handler.postDelayed(new DelayedStartTask(this), 1500);
    } else {
      showGuide();
    }
  }

  // Leaving during the splash must not let DelayedStartTask run showGuide on this finished screen.
  @Override
  protected void onDestroy() {
    // A null token removes every pending message and runnable on this handler, including any
    // queued message 0.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
