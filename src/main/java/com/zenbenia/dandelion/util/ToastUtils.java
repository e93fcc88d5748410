package com.zenbenia.dandelion.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenbenia.dandelion.DzApplication;

import java.text.MessageFormat;

/**
 * Shows toasts from any thread by posting text and duration to a Handler, which cancels the
 * previous toast before showing the new one, so rapid calls replace rather than queue. The Handler
 * binds to the looper of the thread that builds the instance, so creation must happen on a thread
 * with a looper, normally the main thread.
 */
public class ToastUtils {

    private static ToastUtils sInstance;
    private final Context mContext;
    private final Handler mHandler;

    private Toast mLastToast;

    /**
     * First caller wins; later calls are ignored even with another context.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new ToastUtils(context);
        }
    }

    /**
     * Falls back to the DzApplication instance when init was never called.
     */
    public static ToastUtils getInstance() {
        if (sInstance == null) {
            synchronized (ToastUtils.class) {
                if (sInstance == null) {
                    sInstance = new ToastUtils(DzApplication.getInstance());
                }
            }
        }
        return sInstance;
    }

    private ToastUtils(Context context) {
        this.mContext = context;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mLastToast != null) {
                    mLastToast.cancel();
                    mLastToast = null;
                }
                mLastToast = Toast.makeText(mContext, (String) msg.obj, msg.arg1);
                mLastToast.show();
            }
        };
    }

    public void showToast(String text) {
        this.showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(int res) {
        this.showToast(mContext.getString(res));
    }

    public void showToast(int res, int duration) {
        this.showToast(mContext.getString(res), duration);
    }

    public void showToast(String text, int duration) {
        Message msg = Message.obtain(mHandler, 0, text);
        // Other durations, e.g. 3000, fall back to LENGTH_SHORT.
        msg.arg1 = (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) ? duration : Toast.LENGTH_SHORT;
        msg.sendToTarget();
    }

    /**
     * MessageFormat fills placeholders in order: a format "{0} of {1}" with params [2, 5] gives "2
     * of 5".
     */
    public void showToast(int formatRes, Object[] params) {
        this.showToast(MessageFormat.format(mContext.getString(formatRes), params));
    }

    public void showToast(int formatRes, Object[] params, int duration) {
        this.showToast(MessageFormat.format(mContext.getString(formatRes), params), duration);
    }
}
