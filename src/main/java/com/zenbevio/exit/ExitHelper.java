package com.zenbevio.exit;

import android.content.Context;

public class ExitHelper {

    public static void init(Context context) {
    }
}
