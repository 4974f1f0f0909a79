/*
 * Clears the cache directories of installed non-system apps and asks the system to kill their
 * background processes. clearOtherAppCaches walks the installed-application list through the
 * context given to the constructor. For each candidate it calls the static deleteDirectory, which
 * acts only on a path that is an existing directory and hands it to deleteRecursive for a
 * depth-first delete.
 */
package com.zendebex.control.settingfast;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zendebex.control.settingfast.pager.PrefKeys;

import java.io.File;
import java.util.List;

public class CacheCleaner {
    /**
     * Same action string that PanelView registers its collapse receiver for, so a broadcast with
     * this action collapses the panel.
     */
    public static final String ACTION_CLOSE = PrefKeys.ACTION_COLLAPSE;


    private Context context;

    public CacheCleaner(Context context) {
        this.context = context;
    }
    public static void deleteDirectory(String path){
        File file;
        try{
            file = new File(path);
            if (file != null && file.isDirectory()) {
                deleteRecursive(file);
            }
        }catch (Exception e){

        }
    }
    /**
     * Deletes the children first, because a directory can only be removed once it is empty, and
     * returns false at the first child that fails. A plain file goes straight to delete.
     */
    public static boolean deleteRecursive(File file){
        if ((file != null) && (file.isDirectory())) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(file, children[i]))) {
                    return false;
                }
            }
        }
        return file.delete();
    }
    public void clearOtherAppCaches() {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);
        ActivityManager activityManager =  (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for(ApplicationInfo app:installedApps ){

            // Leaves out apps flagged as system apps and this app's own package.
            if((app.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM
                    && !app.packageName.equals(context.getPackageName())){
                Log.e("TAG",app.packageName);
                deleteDirectory(app.dataDir+"/cache");
                activityManager.killBackgroundProcesses(app.packageName);
            }
        }

    }
}
