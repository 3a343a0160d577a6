/*
 * Compile-time constants for a third-party login setup: OAuth platform ids, a login type id, a log
 * tag, and a registration key and endpoint.
 */
package com.zy.common.config;

/**
 * 定义分配的sdk需要修改的常量。
 * 
 */
@SuppressWarnings("unused")
public class GameConfig
{
	public static final int	sid									= 0;
	public static final int	mid									= 0;

	/**
	 * The ids run 1 to 7 and then 9 to 10, because 8 is taken by TYPE_LOGIN_BY_THIRD_PLATFORM
	 * below; these numbers differ from the MessageConst.Platform codes.
	 */
	public static final int	VALUE_OAUTH_QQ						= 1;
	public static final int	VALUE_OAUTH_SINA					= 2;
	public static final int	VALUE_OAUTH_WEIXIN					= 3;
	public static final int	VALUE_OAUTH_DOUBAN					= 4;
	public static final int	VALUE_OAUTH_360						= 5;
	public static final int	VALUE_OAUTH_MI						= 6;
	public static final int	VALUE_OAUTH_COOLPAD					= 7;
	public static final int	VALUE_OAUTH_OPPO					= 9;
	public static final int	VALUE_OAUTH_UC						= 10;

	public static final int	TYPE_LOGIN_BY_THIRD_PLATFORM		= 8;									// 代表第三方平台登录，如（小米，酷派。。。）

	public static final String GAME_LOG_TAG_THIRD_PLATFORM = "TAG_THIRD_PLATFORM"; // 第三方平台拉起日志
	// 如果第三方平台注册需要接口，则配置以下常量 注意，包名修改为自己的签名的包名
	// 服务器需要当前玩家的基本信息
	public static final String	KEY_THIRD_PLATFORM_REG				= "YOUR_THIRD_PLATFORM_REG_KEY";
	public static final String	URL_THIRD_PLATFORM_REG				= "http://api.thirdparty.example/api/MobileFishSms.aspx";

}
