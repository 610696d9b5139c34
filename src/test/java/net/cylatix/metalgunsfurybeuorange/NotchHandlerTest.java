/*
 * Runs MainActivity under Robolectric with a 12,96,24,48 px cutout (left, top, right, bottom) and
 * checks each NotchHandler action. Each test gets a new web view from RunApp.start, sends actions
 * through RunApp.exec, and checks the returned PluginResult and the web view's margins as read by
 * RunApp.margins. Messages that are JSON strings come back quoted, while numbers come back
 * unquoted.
 */
package net.cylatix.metalgunsfurybeuorange;

import static net.cylatix.metalgunsfurybeuorange.RunApp.exec;
import static net.cylatix.metalgunsfurybeuorange.RunApp.margins;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Each job through MainActivity, on a 12,96,24,48 px cutout at 480 dpi (density 3). */
@RunWith(RobolectricTestRunner.class)
public class NotchHandlerTest {
  private CordovaWebView appView;

  @Before
  public void start() {
    // Set before start, because activity setup already pads the web view by the cutout that the
    // window metrics report.
    System.setProperty("cutout", "12,96,24,48");
    appView = RunApp.start();
  }

  private void assertResult(String status, String message, PluginResult result) {
    // getStatus returns the status ordinal, so it is mapped back to the enum name for comparison.
    assertEquals(status, PluginResult.Status.values()[result.getStatus()].name());
    assertEquals(message, result.getMessage());
  }

  @Test
  public void startPadsByTheCutoutOnBlack() {
    assertEquals("12 96 24 48", margins(appView));
    ColorDrawable background = (ColorDrawable) appView.getView().getRootView().getBackground();
    assertEquals(Color.BLACK, background.getColor());
  }

  @Test
  public void showRestoresTheCutoutMargins() throws JSONException {
    exec(appView, "hide");
    // Hiding first means show has to restore the margins rather than just keep them.
    assertResult("OK", "\"OK\"", exec(appView, "show"));
    assertEquals("12 96 24 48", margins(appView));
  }

  @Test
  public void hideZeroesTheMargins() throws JSONException {
    assertResult("OK", "\"OK\"", exec(appView, "hide"));
    assertEquals("0 0 0 0", margins(appView));
  }

  @Test
  public void isShownAnswersOneOrZero() throws JSONException {
    assertResult("OK", "1", exec(appView, "isShown"));
    exec(appView, "hide");
    assertResult("OK", "0", exec(appView, "isShown"));
  }

  @Test
  public void getInsetsAnswersCssPixels() throws JSONException {
    PluginResult result = exec(appView, "getInsets");
    assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
    JSONObject insets = new JSONObject(result.getMessage());
    // Each inset is px divided by density 3: top 96/3 = 32, right 24/3 = 8, bottom 48/3 = 16, left
    // 12/3 = 4.
    assertEquals(32, insets.getDouble("top"), 0);
    assertEquals(8, insets.getDouble("right"), 0);
    assertEquals(16, insets.getDouble("bottom"), 0);
    assertEquals(4, insets.getDouble("left"), 0);
    assertEquals(3, insets.getDouble("density"), 0);
  }

  @Test
  public void unknownActionIsInvalid() throws JSONException {
    // execute refuses the action, so exec falls back to INVALID_ACTION, whose default message is
    // this string.
    assertResult("INVALID_ACTION", "\"Invalid action\"", exec(appView, "nosuch"));
  }

  @Test
  public void belowApi30ActionsAreNotSupported() throws JSONException {
    // Q is API 29, so each action must fail and leave the margins set at start untouched.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
    for (String action : new String[] {"show", "hide", "getInsets"}) {
      assertResult("ERROR", "\"NOT_SUPPORTED\"", exec(appView, action));
      assertEquals("12 96 24 48", margins(appView));
    }
  }
}
