/*
 * Shared keys and codes for the JSON messages exchanged with the game and for the intent extras
 * that launch BaseGameActivity. String constants name JSON fields. Int constants are operation
 * types, platform ids, result codes and the Handler message type used by AndroidNDKHelper. Because
 * they are compile-time constants, they are inlined into callers, so a changed value takes effect
 * only after those callers are recompiled.
 */
package com.zy.common.easySdk;

public class MessageConst {
	
	//与游戏通信所用的公用参数名称
	public static final String CallMthodName =	"method_name";
	public static final String CallMthodParam = "method_params";
	/**
	 * RetCode and Code map to the same key, so login, pay and share results all put their status
	 * in one field.
	 */
	public static final String RetCode = 		"code";
	public static final String Code = 			"code";
	public static final String RetData = 		"data";
	public static final String RetMsg = 		"msg";
	
	/**
	 * Java层使用的参数
	 */
	public static final String Platform =		"platform";		//登录平台
	public static final String AppId =			"appId";		//微信支付APPID
	public static final String AppKey =			"appKey";		//支付宝和银联使用的秘钥
	public static final String KeyTotalFee =	"total_fee";	//支付金额
	public static final String KeySubject =		"subject";		//支付物品描述
	public static final String KeyOrderId =		"orderId";		//支付订单号
	public static final String Token =			"token";		// 传递给服务器端使用的
	public static final String OpenId =			"openid";		// 传递给服务器端使用的
	public static final String State =			"state";		// 传递给服务器端使用的
	public static final String Sex =			"sex";			// 性别
	public static final String HeadImgurl =		"headimgurl";	// 头像
	public static final String NickName =		"nickname";		// 用户名
	public static final String KeyNotifyUrl =	"notify_url";	// 支付回调
	public static final String UserName = 		"username";
	public static final String PW = 			"pw";
	public static final String UID = 			"uid";

	public static final String ShareType = 		"shareType";	// 分享类型
	public static final String ShareTitle = 	"shareTitle";	// 分享标题
	public static final String ShareDes = 		"shareDes";		// 分享描述
	public static final String ShareURL = 		"shareUrl";		// 分享链接
	public static final String ShareMethod = 	"shareMethod";	// 回调js方法
	public static final String ShareIndex = 	"shareIndex";	// 分享索引
	
	public static final String SmallProgramTokenId = 	"smallProgramTokenId";	// 小程序token
	public static final String RoomCard = 	"roomcard";	// 房卡
	
	
	// 登录操作类型
	public static final String OperType =		"oper";
	public static final String OperParam =		"param";		//操作参数
	/**
	 * Read from the intent extras under OperType; an absent key reads as 0, which matches none of
	 * these.
	 */
	public static final int OperLogin =			1;
	public static final int OperLogout =		2;
	public static final int OperPay =			3;
	
	// 登录平台
	public static final int PlatformQQ =		1;
	public static final int PlatformWX =		2;
	public static final int PlatformAlipay =	3;
	public static final int PlatformXL =		4;
	
	// login
	public static final int LoginRetSucc =		0;				// 登录成功
	/**
	 * LoginRetFailed and LogoutFailed share the value 1.
	 */
	public static final int LoginRetFailed =	1;				// 登录失败
	public static final int LoginRetCancel =	2;				// 登录取消
	public static final int LoginRetUnsupport =	3;				// 登录不支持该选项
	public static final int LogoutFailed =		1;				// 登出失败
	
	//pay method
	public static final int PayWaiting =		2;				//支付回调等待	
	public static final int PaySucc =			0;				//支付成功
	public static final int PayFailed =			1;				//支付失败
	/**
	 * PayPlatformWX is 1 here while PlatformWX is 2, so pay and login platform codes are not
	 * interchangeable.
	 */
	public static final int PayPlatformWX =		1;				//微信支付 
	public static final int PayPlatformAlipay =	2;				//支付宝支付

	//share
	public static final int ShareSucc = 		0;				//分享成功
	public static final int ShareFailed = 		1;				//分享失败
	
	// 与游戏通信的消息类型
	public static final int MsgFromGame =		5;
	public static final int MsgToGame =			6;
}
