/*
 * Locks a verification-code button for 60 seconds, showing the seconds left on each one-second
 * tick, then re-enables it and restores its label.
 */
package org.gallarix.yzt.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import org.gallarix.yzt.network.LogUtils;

public class TimeUtil {
    //获取验证码按钮倒计时60秒
    public static void onTime(final Button button, Context context, String phone) {
        LogUtils.isType("验证码倒计时——", phone);
        button.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59,999 ms shows 59秒.
                button.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText("获取验证码");
            }
        }.start();
    }
}
