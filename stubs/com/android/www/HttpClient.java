// Stand-in for com.android.www.HttpClient: builds a Volley request queue with a disk cache of the set size and folder.
package com.android.www;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class HttpClient {
    private static int sCacheSize = 5 * 1024 * 1024;
    private static String sCacheDir = "volley";

    public static void setCacheSize(int bytes) {
        sCacheSize = bytes;
    }

    public static void setCacheDir(String dirName) {
        sCacheDir = dirName;
    }

    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), sCacheDir), sCacheSize),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
