/*
 * Finds a file by name across an ordered list of search paths and returns its bytes. Each name is
 * read either from the app's assets, through the Activity given to setActivity, or from external
 * storage, for paths added with the sdcard prefix. Paths are normalised when added, so a lookup is
 * plain string joining, and later-added paths are tried first. inst gives a lazily created shared
 * instance, and setActivity must be called before getFileData.
 */
package com.galvoria.loong.common;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过search path搜索文件
 *
 */
public class FileUtil {

    private static final String PREFIX_SDCARD = "sdcard:";

    private static FileUtil instance;

    private Activity activity;

    private static String PATH_SDCARD = Environment.getExternalStorageDirectory()
            .getPath();

    private List<String> searchPaths = new ArrayList<String>();

    public FileUtil() {
        // The empty root normalises to "" ("" becomes "/", then the trailing slash is dropped), so
        // a bare name like "a.png" resolves to asset "a.png" as the last resort.
        addSearchPath("");
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static FileUtil inst() {
        if (instance == null)
            instance = new FileUtil();
        return instance;
    }

    public void addSearchPath(String path) {

        // Normalises to a leading slash and no trailing slash, e.g. "img/" becomes "/img", so
        // joining it with a name that also starts with "/" yields "/img/a.png".
        if (!path.startsWith("/"))
            path = "/" + path;
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);

        this.searchPaths.add(path);
    }

    public void addSDCardSearchPath(String path) {
        // The prefix goes before the normalised path, so the search finds it at the start.
        addSearchPath(path);
        int last = this.searchPaths.size() - 1;
        this.searchPaths.set(last, PREFIX_SDCARD + this.searchPaths.get(last));
    }

    public byte[] getFileData(String name) {

        if (activity == null) {
            Log.w("FileUtil",
                    "activity is null, pls invoke the method FileUtil.setActivity() first");
            return null;
        }

        if (!name.startsWith("/"))
            name = "/" + name;

        // Walks from the most recently added path back to the root, so a later path shadows an
        // earlier one that holds the same name.
        for (int i = this.searchPaths.size() - 1; i >= 0; i--) {
            String path = this.searchPaths.get(i);
            String file = path + name;

            if (file.startsWith(PREFIX_SDCARD)) {
                // Swaps the prefix for the external storage root, e.g. "sdcard:/game/a.png"
                // becomes that root followed by "/game/a.png".
                file = PATH_SDCARD
                        + file.substring(PREFIX_SDCARD.length());
                File sdfile = new File(file);
                if (sdfile.exists()) {
                    InputStream is = null;
                    try {
                        is = new FileInputStream(sdfile);
                        int l = is.available();
                        byte[] b = new byte[l];
                        is.read(b);
                        return b;
                    } catch (Exception e) {
                        Log.e("FileUtil", "file load failed: " + sdfile,
                                e);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            } else {
                InputStream is = null;
                try {
                    // Asset names are relative, so the leading slash left by normalisation is
                    // removed; any failure here, including a missing asset, is silent and moves on
                    // to the next path.
                    if (file.startsWith("/"))
                        file = file.substring(1);
                    is = activity.getResources().getAssets().open(file);
                    int l = is.available();
                    byte[] b = new byte[l];
                    is.read(b);
                    return b;
                } catch (Exception e) {
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        Log.i("FileUtil", "file " + name + " not found in search path");

        return null;
    }
}
