package com.solvolor.vocamusic;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class VocaMusicApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Some screens show images without initialising the loader themselves.
        ImageLoader.getInstance().init(new HelperFunction().buiderConfigImageLoader(this));
        // As the Facebook SDK's init provider would at start: the menu's ShareDialog needs it after an auto sign-in.
        FacebookSdk.sdkInitialize(this);
    }

    public static void deleteCache(Context context) {
        // This removes the cache directory itself as well as its contents.
        deleteDir(context.getCacheDir());
    }

    /**
     * Deletes depth first because File.delete fails on a non-empty directory. Returns whether dir
     * itself was removed; a null or missing path gives false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                deleteDir(new File(dir, child));
            }
            return dir.delete();
        }
        return dir != null && dir.isFile() && dir.delete();
    }
}
