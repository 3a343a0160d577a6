/*
 * Exposes the shared WeChat callback handling under this package as WXEntryActivity.
 */
package com.zy.zhenyaodeng.wxapi;

import com.zy.common.wxapi.CommonEntryActivity;

public class WXEntryActivity extends CommonEntryActivity {}
