/*
 * Renders HelloActivity's first screen to an image: it launches the activity, advances the main
 * looper 1500 ms past the splash delay, draws the decor view into an ARGB bitmap of the view's own
 * size and saves it as a PNG. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.galtenor.kxqp.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches HelloActivity on Robolectric as Android would, lets the splash pass and
 * writes a PNG of the window. Run it with: mvn -q test -Dtest=HelloStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelloStart {

  @Test
  public void start() throws Exception {
    HelloActivity activity = Robolectric.buildActivity(HelloActivity.class).setup().get();
    // Without this wait the capture would show the splash instead of the guide.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    View window = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(bitmap));
    // The path is relative to the working directory; it is printed in absolute form so the file
    // can be found.
    File png = new File("target/hello.png").getAbsoluteFile();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println(png);
  }
}
