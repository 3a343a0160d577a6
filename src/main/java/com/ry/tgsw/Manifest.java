/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.ry.tgsw;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.ry.tgsw.openadsdk.permission.TT_PANGOLIN";
    }
}
