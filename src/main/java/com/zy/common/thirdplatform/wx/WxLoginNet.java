/*
 * Lazily created singleton: the first getInstance call builds the only instance, and later calls
 * return that same object.
 */
package com.zy.common.thirdplatform.wx;

/**
 * 微信登录网络（单例）
 */
public class WxLoginNet
{
    private static WxLoginNet mInstance;

    private WxLoginNet()
    {
    }

    public static WxLoginNet getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new WxLoginNet();
        }
        return mInstance;
    }
}
