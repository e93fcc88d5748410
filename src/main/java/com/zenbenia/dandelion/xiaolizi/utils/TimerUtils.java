/*
 * Runs a 60-second countdown on a verification-code button, ticking once a second. The button is
 * disabled and shows the seconds left while the timer runs, then is re-enabled with its prompt
 * text in white.
 */
package com.zenbenia.dandelion.xiaolizi.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenbenia.dandelion.R;

public class TimerUtils {
    public static void startTimer(final TextView button, final Context context) {
        //此处设置开始计时时间为60秒
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //防止计时过程中重复点击
                button.setEnabled(false);
                // Counts of ten or more get the kongge_a spacer and single digits get kongge_b.
                // For example, 59999 ms left shows 59 with kongge_a and 9000 ms shows 9 with
                // kongge_b.
                if (millisUntilFinished / 1000 > 9) {
                    button.setText(context.getString(R.string.kongge_a) + millisUntilFinished / 1000 + "秒" + context.getString(R.string.kongge_a));
                } else {
                    button.setText(context.getString(R.string.kongge_b) + millisUntilFinished / 1000 + "秒" + context.getString(R.string.kongge_b));
                }
                button.setTextSize(16);
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText("获取验证码");
                button.setTextColor(context.getResources().getColor(R.color.white));
            }
        };
        timer.start();
    }
}
