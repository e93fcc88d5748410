/*
 * Queues request tasks and runs them one at a time on a single background worker thread. Each
 * submission builds a key from the action and parameters, records the task under that key in a map
 * and offers it to a FIFO queue. run() takes each task and calls it, which only starts the
 * asynchronous request, so responses may arrive in any order. Tasks remove their own key when they
 * finish. stop() ends the worker with a marker object and resets the shared static state, so the
 * next getInstance() builds a new manager, client and thread.
 */
package com.zenbenia.dandelion.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.params.ClientPNames;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class HttpRequestManagerImpl implements Runnable {

    /**
     * Sentinel that stop() places in the queue; run() compares by identity and exits when it sees
     * it.
     */
    private final static Object FINISHED = new Object();

    private final BlockingQueue<Object> mTaskQueue = new LinkedBlockingQueue<Object>();

    /**
     * Pending tasks by request key; a second task with the same key replaces the first here,
     * though both stay in the queue and both run.
     */
    private final HashMap<String, Object> mTaskMap = new HashMap<String, Object>();

    private static AsyncHttpClient mHttpClient;

    private static HttpRequestManagerImpl sRequestManager = null;

    private HttpRequestManagerImpl() {
        initHttpClient();
        // Each new manager starts its own worker thread running run().
        new Thread(this).start();
    }

    public static HttpRequestManagerImpl getInstance() {
        if (sRequestManager == null) {
            synchronized (HttpRequestManagerImpl.class) {
                if (sRequestManager == null) {
                    sRequestManager = new HttpRequestManagerImpl();
                }
            }
        }
        return sRequestManager;
    }

    private void initHttpClient() {
        mHttpClient = new MyAsyncHttpClient();
        // Sets an 11000 ms timeout, then up to 3 retries spaced 10000 ms apart; redirects are
        // followed for at most 3 hops, and circular ones are allowed.
        mHttpClient.setTimeout(11000);
        mHttpClient.setMaxRetriesAndTimeout(3, 10000);
        mHttpClient.setEnableRedirects(true);
        mHttpClient.getHttpClient().getParams().setParameter(ClientPNames.MAX_REDIRECTS, 3);
        mHttpClient.getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
    }

    public void sendRequestTask(RequestTask requestTask) {
        if (requestTask != null) {
            // The key is computed before call() adds the default parameters, so those parameters
            // never affect it.
            String requestKey = formatRequestKey(requestTask.getAction(), requestTask.getRequestParams());
            requestTask.setRequestKey(requestKey);
            // put into the task map
            mTaskMap.put(requestKey, requestTask);
            // put into the fifo queue
            this.mTaskQueue.offer(requestTask);
        }
    }

    public void sendRequestTask(String action, RequestParams params, IRequestCallback callback) {
        sendRequestTask(action, params, false, true, 0, callback, null);
    }

    public void sendRequestTask(String action, RequestParams params, int tag, IRequestCallback callback) {
        sendRequestTask(action, params, false, true, tag, callback, null);
    }

    public void sendRequestTask(String action, RequestParams params, boolean isGetRequest, boolean isMD5Code, int tag, IRequestCallback callback, ResponseData data) {
        RequestTask task = new RequestTask(mHttpClient, action, isGetRequest, tag, data);
        task.setCallback(callback);
        task.setRequestParams(params);
        task.setMD5Code(isMD5Code);
        String requestKey = formatRequestKey(task.getAction(), task.getRequestParams());
        task.setRequestKey(requestKey);
        // put into the task map
        mTaskMap.put(requestKey, task);
        // put into the fifo queue
        this.mTaskQueue.offer(task);
    }

    @Override
    public void run() {
        while (true) {
            Object taskObj = null;
            try {
                // take() blocks until an item arrives; if the thread is interrupted, taskObj stays
                // null and the loop ends, stopping the worker.
                taskObj = mTaskQueue.take();
            } catch (InterruptedException ie) {
                Log.e("HttpRequestManager", "RequestService - InterruptedException in take task", ie);
            }

            if (taskObj == null || taskObj == FINISHED) {
                break;
            } else {
                handleRequest(taskObj);
            }
        }
    }

    private void handleRequest(Object taskObj) {
        if (taskObj instanceof RequestTask) {
            RequestTask executableTask = (RequestTask) taskObj;
            try {
                // Exceptions are logged here, so one failing task does not end the worker loop.
                executableTask.call();
            } catch (Exception e) {
                Log.e("HttpRequestManager", "request network happen exception e=\n" + e);
                e.printStackTrace();
            }
        }
    }

    public void removeRequestKey(String requestKey) {
        mTaskMap.remove(requestKey);
    }

    public String formatRequestKey(String action, RequestParams requestParams) {
        // Example: action "a" with null params gives "a-"; otherwise the suffix is whatever
        // RequestParams.toString() yields.
        return action + "-" + (requestParams == null ? "" : requestParams.toString());
    }

    public AsyncHttpClient getHttpClient() {
        return mHttpClient;
    }

    public void stop() {
        // Tasks already queued keep the client reference they captured at construction, so nulling
        // the field does not stop them.
        this.mTaskQueue.offer(FINISHED);
        mTaskMap.clear();
        mHttpClient = null;
        sRequestManager = null;
    }
}
