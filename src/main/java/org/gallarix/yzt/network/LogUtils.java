/*
 * Writes a message at error level under the given tag, gated by the constant debug flag, which is
 * true here.
 */
package org.gallarix.yzt.network;

import android.util.Log;

public class LogUtils {
    public  final static  boolean debug=true;
    public static void isType(String type, String msg) {
        if (!debug)
            return;
        Log.e(type, msg);
    }
}
