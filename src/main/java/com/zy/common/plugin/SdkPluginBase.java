/*
 * Abstract contract that each third-party platform plugin implements: login, logout, pay, share,
 * mini program launch and role reporting, with JSON string arguments, plus activity-result
 * handling and teardown.
 */
package com.zy.common.plugin;

import android.content.Intent;

/**
 * 第三方平台插件：登录、登出、支付、分享、小程序、上报角色信息
 */
public abstract class SdkPluginBase
{
    public abstract void DoLogin();
    public abstract void DoLogout();
    public abstract void DoPay(String jsonstr);
    public abstract void DoShare(String jsonstr);
    public abstract void DoSmallProgram(String jsonstr);
    public abstract void sendRoleInfo(String jsonstr);

    // 处理完返回true，插件随后被释放
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void UnInit();
}
