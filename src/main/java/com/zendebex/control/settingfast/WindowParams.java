/*
 * Builds window layout parameters for the overlay panel and finds a calculator app's launch
 * intent. The touch and slide listeners switch between two window shapes: a thin strip along the
 * bottom of the screen, and a window of full screen height that dims what lies behind it. Both
 * shapes use the toast window type. getCalculatorIntent is a separate helper that scans the
 * installed packages.
 */
package com.zendebex.control.settingfast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.zendebex.control.settingfast.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WindowParams {
    public static WindowManager.LayoutParams createStripParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.gravity = Gravity.BOTTOM;
        // Not focusable and not touch-modal, so key input and touches outside the strip go to
        // whatever is underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is the _3sdp dimension passed through ScreenUtils.convertDimension and cast
        // to whole pixels.
        params.height = (int) ScreenUtils.convertDimension(context,context.getResources().getDimension(R.dimen._3sdp));
        params.format = PixelFormat.TRANSPARENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        return params;
    }

    public static WindowManager.LayoutParams createFullHeightParams(WindowManager windowManager) {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
        // This window lacks the not-focusable and not-touch-modal flags, so it takes focus and
        // outside touches while a drag is tracked. FLAG_DIM_BEHIND with a dimAmount of 0.1 darkens
        // the screen lightly.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The height is the default display's full pixel height.
        params.height = displayMetrics.heightPixels;
        params.format = PixelFormat.TRANSLUCENT;
        params.y = 0;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        params.dimAmount = 0.1f;

        return params;
    }

    public static Intent getCalculatorIntent(Context context){
        // Holds at most one entry, because the loop breaks at the first match.
        ArrayList<HashMap<String, Object>> installedApks = new ArrayList<HashMap<String, Object>>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            // Matches on the lowercased package name containing "calcul", so the first such
            // package in list order wins, whatever its label.
            if (packageInfo.packageName.toLowerCase().contains("calcul")) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("appName", packageInfo.applicationInfo.loadLabel(packageManager));
                map.put("packageName", packageInfo.packageName);
                installedApks.add(map);
                break;
            }
        }
        // Stays null when no package matches or the matched package has no launch intent.
        Intent intent=null;
        if(installedApks.size()>0){
           intent = packageManager.getLaunchIntentForPackage((String)installedApks.get(0).get("packageName"));
           // the matched package may have no launcher activity
           if (intent != null) {
               // setFlags replaces every flag the launch intent already had with SINGLE_TOP alone.
               intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
           }
        }
        return intent;
    }
}
