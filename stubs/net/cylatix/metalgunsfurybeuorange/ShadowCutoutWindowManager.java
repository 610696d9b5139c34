/*
 * Device stand-in: a phone with a display cutout. Robolectric reports none, so this shadow of the
 * window manager gives the current window metrics the cutout chosen with -Dcutout=LEFT,TOP,RIGHT,BOTTOM
 * in px (0,96,0,0 without it).
 */
package net.cylatix.metalgunsfurybeuorange;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowManagerImpl;
import android.view.WindowMetrics;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
public class ShadowCutoutWindowManager extends ShadowWindowManagerImpl {
  @RealObject private WindowManagerImpl realObject;

  @Implementation
  protected WindowMetrics getCurrentWindowMetrics() {
    int[] cutout = Arrays.stream(System.getProperty("cutout", "0,96,0,0").split(",")).mapToInt(Integer::parseInt).toArray();
    Insets insets = Insets.of(cutout[0], cutout[1], cutout[2], cutout[3]);
    // Only the cutout type is set, so system bar insets read as zero, unlike a real device.
    WindowInsets windowInsets = new WindowInsets.Builder()
        .setInsetsIgnoringVisibility(WindowInsets.Type.displayCutout(), insets).build();
    return new WindowMetrics(realObject.getMaximumWindowMetrics().getBounds(), windowInsets);
  }
}
