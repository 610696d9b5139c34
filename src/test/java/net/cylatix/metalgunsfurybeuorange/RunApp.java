package net.cylatix.metalgunsfurybeuorange;

import android.view.ViewGroup;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start example: starts MainActivity on the cutout stand-in at -Ddpi=N, then hands each action of
 * -Dactions=a,b,... to the NotchHandler that Cordova created, printing the result and the margins.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
  @Test
  public void run() throws JSONException {
    // The leading "+" adds to the current qualifiers rather than replacing them. The default
    // 480dpi gives density 3.
    RuntimeEnvironment.setQualifiers("+" + System.getProperty("dpi", "480") + "dpi");
    CordovaWebView appView = start();
    System.out.println("start: margins " + margins(appView));
    for (String action : System.getProperty("actions", "getInsets,isShown,hide,isShown,show").split(",")) {
      PluginResult result = exec(appView, action);
      System.out.println(action + ": " + PluginResult.Status.values()[result.getStatus()] + " "
          + result.getMessage() + "; margins " + margins(appView));
    }
  }

  static CordovaWebView start() {
    // setup runs create, start and resume, so Cordova has built its plugins. appView is read by
    // reflection from CordovaActivity.
    return ReflectionHelpers.getField(Robolectric.buildActivity(MainActivity.class).setup().get(), "appView");
  }

  /** Hands the action to the plugin as the page's cordova.exec does, with an empty argument array. */
  static PluginResult exec(CordovaWebView appView, String action) throws JSONException {
    // A one-element array lets the anonymous callback store a result into an effectively final
    // local.
    PluginResult[] result = new PluginResult[1];
    CallbackContext callbackContext = new CallbackContext(action, appView) {
      @Override
      public void sendPluginResult(PluginResult pluginResult) {
        // The result is kept here instead of being delivered to the web view.
        result[0] = pluginResult;
      }
    };
    // As Cordova's plugin manager does for an action that execute refuses.
    if (!appView.getPluginManager().getPlugin("NotchHandler").execute(action, "[]", callbackContext)) {
      callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
    }
    // This stays null if the plugin sent no result before execute returned.
    return result[0];
  }

  static String margins(CordovaWebView appView) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) appView.getView().getLayoutParams();
    return params.leftMargin + " " + params.topMargin + " " + params.rightMargin + " " + params.bottomMargin;
  }
}
