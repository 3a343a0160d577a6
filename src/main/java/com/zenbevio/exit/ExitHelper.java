/*
 * init does nothing; ExitRunnable, when run, ends the whole process at once through
 * System.exit(0).
 */
package com.zenbevio.exit;

import android.content.Context;

public class ExitHelper {

    public static void init(Context context) {
    }

    // 结束进程
    static final class ExitRunnable implements Runnable {
        @Override
        public void run() {
            System.exit(0);
        }
    }
}
