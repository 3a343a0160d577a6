/*
 * Static lookups of device facts: the default locale's language code, the Android release string,
 * the model and the brand, each read fresh from Locale or Build on every call.
 */
package com.zy.common.util;

import android.os.Build;

import java.util.Locale;

/**
 * 系统信息：厂商、型号、系统版本、系统语言
 */
public class SystemUtil
{
    public static String getSystemLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel()
    {
        return Build.MODEL;
    }

    public static String getDeviceBrand()
    {
        return Build.BRAND;
    }
}
