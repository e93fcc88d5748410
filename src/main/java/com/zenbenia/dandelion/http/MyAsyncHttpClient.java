package com.zenbenia.dandelion.http;

import com.loopj.android.http.AsyncHttpClient;

/** The app's loopj client. */
public class MyAsyncHttpClient extends AsyncHttpClient {
}
