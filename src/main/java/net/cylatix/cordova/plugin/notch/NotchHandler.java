/*
 * A Cordova plugin that pads the web view by the display cutout insets, so page content stays
 * clear of the notch, and reports those insets to JavaScript. `initialize` applies the margins
 * once at startup with no callback, and `execute` routes the "show", "hide", "isShown" and
 * "getInsets" actions. Each action runs its work on the UI thread, where the shared `isShown` flag
 * records whether margins were last applied or cleared. Margin and inset work needs Android 11
 * (API R) or later; on older versions the callback receives NOT_SUPPORTED.
 */
package net.cylatix.cordova.plugin.notch;

import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotchHandler extends CordovaPlugin  {
  private String LOG_TAG = "NotchHandler";

  /**
   * Set to true only after margins are applied and to false after they are cleared, so it stays
   * false on devices below API R.
   */
  private boolean isShown = false;

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);

    // A null callback is allowed because every callback use below is guarded by a null check;
    // startup failures are therefore silent.
    this.showMarginNotch(null);
  }

  @Override
  public boolean execute(final String action, JSONArray data, final CallbackContext callbackContext) throws JSONException {
    if (action.equals("show")) {
      showMarginNotch(callbackContext);
      return true;
    }

    if (action.equals("hide")) {
      hideMarginNotch(callbackContext);
      return true;
    }

    if (action.equals("isShown")) {
      isNotchHandlerShown(callbackContext);
      return true;
    }

    if (action.equals("getInsets")) {
      getInsets(callbackContext);
      return true;
    }

    // Returning false marks the action as unrecognised, which Cordova reports to the JavaScript
    // caller as an invalid action.
    return false;
  }

  private void isNotchHandlerShown(CallbackContext callbackContext) {
    cordova.getActivity().runOnUiThread(() -> {
      // The state is sent as the integer 1 or 0 rather than as a boolean.
      callbackContext.success(isShown ? 1 : 0);
    });
  }

  private void showMarginNotch(CallbackContext callbackContext) {
    cordova.getActivity().runOnUiThread(() -> {
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager wm = cordova.getActivity().getWindow().getWindowManager();
            WindowMetrics currentWindowMetrics = wm.getCurrentWindowMetrics();
            WindowInsets windowInsets = currentWindowMetrics.getWindowInsets();
            // Cutout insets are in pixels and are returned even when the system bars are hidden.
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout());
            // The cast requires the web view's parent layout to supply margin-capable layout
            // params.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) (webView.getView().getLayoutParams());
            marginLayoutParams.topMargin = insets.top;
            marginLayoutParams.rightMargin = insets.right;
            marginLayoutParams.bottomMargin = insets.bottom;
            marginLayoutParams.leftMargin = insets.left;
            // Setting the modified params again makes the view request a new layout, so the
            // margins take effect.
            webView.getView().setLayoutParams(marginLayoutParams);
            // The black decor background fills the margin strips now exposed around the web view.
            cordova.getActivity().getWindow().getDecorView().setBackgroundColor(Color.BLACK);
            isShown = true;
            if (callbackContext != null) {
              callbackContext.success();
            }
          } else {
            if (callbackContext != null) {
              callbackContext.error("NOT_SUPPORTED");
            }
          }
        } catch (Error e) {
          if (callbackContext != null) {
            callbackContext.error("ERROR");
          }
        }
      }
    );
  }

  private void hideMarginNotch(CallbackContext callbackContext) {
    cordova.getActivity().runOnUiThread(() -> {
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) (webView.getView().getLayoutParams());
            margins.topMargin = 0;
            margins.rightMargin = 0;
            margins.bottomMargin = 0;
            margins.leftMargin = 0;
            // Only the margins are reset; the decor background set by show stays black.
            webView.getView().setLayoutParams(margins);
            isShown = false;
            if (callbackContext != null) {
              callbackContext.success();
            }
          } else {
            if (callbackContext != null) {
              callbackContext.error("NOT_SUPPORTED");
            }
          }
        } catch (Error e) {
          if (callbackContext != null) {
            callbackContext.error("ERROR");
          }
        }
      }
    );
  }

  /**
   * The returned object is still empty when this method returns, because the UI-thread task fills
   * it later; JavaScript receives the values only through the callback.
   */
  private JSONObject getInsets(CallbackContext callbackContext) {
    JSONObject r = new JSONObject();
    cordova.getActivity().runOnUiThread(() -> {
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager wm = cordova.getActivity().getWindow().getWindowManager();
            WindowMetrics currentWindowMetrics = wm.getCurrentWindowMetrics();
            WindowInsets windowInsets = currentWindowMetrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout());
            // The insets are divided by density to give density-independent units, for example a
            // 96 px top inset at density 3.0 gives 32.0.
            float density = cordova.getActivity().getResources().getDisplayMetrics().density;
            r.put("top", insets.top/density);
            r.put("right", insets.right/density);
            r.put("bottom", insets.bottom/density);
            r.put("left", insets.left/density);
            r.put("density", density);
            if (callbackContext != null) {
              callbackContext.success(r);
            }
          } else {
            if (callbackContext != null) {
              callbackContext.error("NOT_SUPPORTED");
            }
          }
        } catch (Error e) {
          if (callbackContext != null) {
            callbackContext.error("ERROR");
          }
        } catch (Throwable t) {
        }
      }
    );

    return r;
  }
}
