/*
 * Relays JSON messages between the game and a Java receiver object. SetNDKReciever must run first:
 * it stores the receiver, the IGameMessageTransfer used for outbound messages, and a Handler bound
 * to the calling thread's Looper. Inbound JSON names a public method that takes one JSONObject,
 * and GetNDKMessage finds that method on the receiver by reflection. RecieveGameMessage runs it
 * later on the Handler's thread, while CallNativeInterface runs it at once on the caller's thread
 * and returns its String result. The On* methods build result objects and send them out through
 * SendMessageWithParameters.
 */
package com.zy.common.easySdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNDKHelper
{
	private static String					TAG				= "AndroidNDKHelper";
	/**
	 * Target of every reflective call. Method lookup uses its runtime class, so it must be set
	 * before any inbound message arrives.
	 */
	private static Object					callHandler		= null;
	private static IGameMessageTransfer		messageTransfer	= null;
	private static Handler					NDKHelperHandler= null;
	
	public static void SetNDKReciever(Object callReciever,IGameMessageTransfer msgTransfer)
	{
		callHandler = callReciever;
		messageTransfer = msgTransfer;
		
		// The no-argument Handler binds to the Looper of the thread calling SetNDKReciever, so
		// queued game calls run on that thread; on a thread without a Looper this constructor
		// throws.
		NDKHelperHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "handle message:"+msg.what);
				switch (msg.what) {
				case MessageConst.MsgFromGame:
					try
					{
						NDKMessage gameRetMessage = (NDKMessage)msg.obj;
						Log.d(TAG, "handle message:"+gameRetMessage.methodParams);
						// Reflection errors, including an exception thrown inside the target
						// method, are printed and dropped, so a failed call sends no reply to the
						// game.
						gameRetMessage.methodToCall.invoke(callHandler, gameRetMessage.methodParams);
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
					catch (InvocationTargetException e)
					{
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		};
	}
	
	//  发消息给游戏
	public static void SendMessageWithParameters(String methodToCall, JSONObject paramList)
	{
		// Outbound envelope is {"method_name": methodToCall, "method_params": paramList}, passed
		// to the transfer as a string. Any failure, including a transfer not yet set, is printed
		// and the message is lost.
		JSONObject obj = new JSONObject();
		try
		{
			obj.put(MessageConst.CallMthodName, methodToCall);
			obj.put(MessageConst.CallMthodParam, paramList);
			messageTransfer.SendGameMessageWithParameters(obj.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void RecieveGameMessage(String jsonData)
	{
		Log.i(TAG, "RecieveGameMessage: "+jsonData);
		NDKMessage ndkMessage = GetNDKMessage(jsonData);
		if(ndkMessage!=null){
			Message msg = new Message();
			msg.what = MessageConst.MsgFromGame;
			msg.obj = ndkMessage;
			// Posting the message instead of invoking it makes the call asynchronous; unparsable
			// input or an unknown method is dropped without any reply.
			NDKHelperHandler.sendMessage(msg);
		}
	}
	
	public static String CallNativeInterface(String jsonData){
		Log.i(TAG, "CallNativeInterface: "+jsonData);
		String strRet = null;
		NDKMessage ndkMessage = GetNDKMessage(jsonData);
		 if(ndkMessage!=null){
			try
			{
				// Runs synchronously. A void method gives null, and any reflection failure also
				// leaves null as the return value.
				strRet = (String) ndkMessage.methodToCall.invoke(callHandler, ndkMessage.methodParams);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
			
		}
		return strRet;
	}
	
	//  解析游戏消息
	private static NDKMessage GetNDKMessage(String jsonData){
		if (jsonData != null)
		{
			try
			{
				JSONObject obj = new JSONObject(jsonData);
				if (!obj.has(MessageConst.CallMthodName))
				{
					return null;
				}
				String methodName = obj.getString(MessageConst.CallMthodName);
				JSONObject methodParams = null;

				try
				{
					// Params are read as a string and parsed again, so they may arrive as a nested
					// object or as JSON text. If they are absent or invalid, the method is still
					// found and is invoked with null.
					methodParams = new JSONObject(obj.getString(MessageConst.CallMthodParam));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				try
				{
					// getMethod only finds public methods, inherited ones included, that take
					// exactly one JSONObject parameter; with no match the result is null.
					Method m = callHandler.getClass().getMethod(methodName, JSONObject.class);
					NDKMessage message = new NDKMessage();
					message.methodToCall = m;
					message.methodParams = methodParams;
					return message;
				}
				catch (NoSuchMethodException e)
				{
					e.printStackTrace();
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	// =================================================================================
	// java调用c++的接口
	
	// 登录手柄通知
	public static void OnGetToken(int nPlatform, String strToken, String strOpenId,String strNickName,String strSex, String strHeadIcon)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(MessageConst.Platform,	nPlatform);
			jsonObject.put(MessageConst.Token,		strToken);
			jsonObject.put(MessageConst.NickName,   strNickName);//token得到换取用户信息之后赋值，方便在内存中获取用户信息
			jsonObject.put(MessageConst.OpenId,		strOpenId);
			jsonObject.put(MessageConst.Sex,		strSex);
			jsonObject.put(MessageConst.HeadImgurl, strHeadIcon);
			SendMessageWithParameters("OnGetToken", jsonObject);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 登录失败
	public static void OnLoginFailed(int nPlatform, int retCode, String retMsg)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(MessageConst.Platform,	nPlatform);
			jsonObject.put(MessageConst.RetCode,	retCode);
			jsonObject.put(MessageConst.RetMsg,		retMsg);
			// A failure goes out flat as {platform, code, msg}, while OnLoginSucc nests its fields
			// under data with code 0, so the game must handle both shapes.
			OnLoginFinish(jsonObject);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 登录成功
	public static void OnLoginSucc(int nPlatform, String strUID,String strToken, String strUserName, String strPW)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			JSONObject jsonData = new JSONObject();
			jsonData.put(MessageConst.Platform,		nPlatform);
			jsonData.put(MessageConst.UID,			strUID);
			jsonData.put(MessageConst.Token, 		strToken);
			jsonData.put(MessageConst.UserName, 	strUserName);
			jsonData.put(MessageConst.PW, 			strPW);

			jsonObject.put(MessageConst.RetCode,	MessageConst.LoginRetSucc);
			jsonObject.put(MessageConst.RetData,	jsonData);
			OnLoginFinish(jsonObject);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 登陆结束（只记录结果码，不把token和密码写进日志）
	public static void OnLoginFinish(JSONObject jsonObject)
	{
		// optInt yields 0 when no code is present, which reads the same as LoginRetSucc.
		Log.d(TAG, "OnLoginFinish: code="+jsonObject.optInt(MessageConst.RetCode));
		SendMessageWithParameters("OnLoginFinish", jsonObject);
	}

	// 支付结束
	public static void OnPayFinish(int nPlatform, int nCode, String strMsg)
	{
		Log.d(TAG, String.format("OnPayFinish plat=%s code=%d msg=%s", nPlatform, nCode, strMsg));
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(MessageConst.Platform,	nPlatform);
			jsonObject.put(MessageConst.Code,		nCode);
			jsonObject.put(MessageConst.RetMsg,		strMsg);

			SendMessageWithParameters("OnPayFinish", jsonObject);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 分享结束
	public static void OnShareFinish(int nPlatform, int nCode, String strMsg)
	{
		Log.d(TAG, String.format("OnShareFinish plat=%s code=%d msg=%s", nPlatform, nCode, strMsg));
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(MessageConst.Platform,	nPlatform);
			jsonObject.put(MessageConst.Code,		nCode);
			jsonObject.put(MessageConst.RetMsg,		strMsg);

			SendMessageWithParameters("OnShareFinish", jsonObject);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// 发现房卡
	public static void OnJoinRomm(String cardroom){
		Log.d(TAG, String.format("OnJoinRomm cardroom=%s", cardroom));
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(MessageConst.RoomCard,	cardroom);

			// The game-side method name is OnJoinRoom, spelled differently from this Java method.
			SendMessageWithParameters("OnJoinRoom", jsonObject);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
