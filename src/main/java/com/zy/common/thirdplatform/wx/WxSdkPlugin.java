/*
 * Turns the game's platform requests into WeChat open SDK requests. Each method parses its JSON
 * argument with optString or optInt, fills the matching request object and hands it to the IWXAPI
 * built in the constructor, logging whether sendReq accepted it. WeChat's replies do not come back
 * through this class; they arrive at the wxapi entry activity. Logout never contacts WeChat and
 * reports success to the game at once through AndroidNDKHelper. Role info is only logged, and
 * UnInit detaches the API, so it should be the last call.
 */
package com.zy.common.thirdplatform.wx;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zy.common.easySdk.AndroidNDKHelper;
import com.zy.common.easySdk.MessageConst;
import com.zy.common.plugin.SdkPluginBase;
import com.zy.common.wxapi.CommonEntryActivity;

import org.json.JSONObject;

/**
 * 微信平台：登录、分享、小程序、支付请求发给微信，微信的回复由wxapi.WXEntryActivity处理
 */
public class WxSdkPlugin extends SdkPluginBase
{
    private static final String TAG = "WxSdkPlugin";
    private Activity activity;
    private IWXAPI api;

    public WxSdkPlugin(Activity activity)
    {
        this.activity = activity;
        // One IWXAPI serves every request below; it is registered once here and released only in
        // UnInit.
        api = WXAPIFactory.createWXAPI(activity, "", false);
        api.registerApp("");
    }

    @Override
    public void DoLogin()
    {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Tags the request with the entry activity's login constant; WeChat returns this state in
        // its SendAuth reply.
        req.state = CommonEntryActivity.WX_REQUEST_LOGIN_REQUEST;
        Log.i(TAG, "DoLogin: " + api.sendReq(req));
    }

    @Override
    public void DoLogout()
    {
        try {
            JSONObject jsonObject = new JSONObject();
            // Logout is answered locally: code 0 and an empty message go straight to the game as
            // OnLogoutFinish.
            jsonObject.put(MessageConst.Platform, MessageConst.PlatformWX);
            jsonObject.put(MessageConst.OperType, MessageConst.OperLogout);
            jsonObject.put(MessageConst.Code, 0);
            jsonObject.put(MessageConst.RetMsg, "");
            AndroidNDKHelper.SendMessageWithParameters("OnLogoutFinish", jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void DoPay(String jsonstr)
    {
        try {
            // A malformed jsonstr throws here and is only printed, so the game gets no OnPayFinish
            // for it; missing keys become empty strings through optString.
            JSONObject json = new JSONObject(jsonstr);
            PayReq req = new PayReq();
            req.appId = json.optString(MessageConst.AppId);
            req.partnerId = json.optString("partnerId");
            req.prepayId = json.optString("prepayId");
            req.nonceStr = json.optString("nonceStr");
            req.timeStamp = json.optString("timeStamp");
            req.packageValue = json.optString("packageValue");
            req.sign = json.optString("sign");
            req.options = new PayReq.Options();
            // WeChat calls back into the app's own wxapi.WXEntryActivity; for package
            // com.zy.zhenyaodeng this yields com.zy.zhenyaodeng.wxapi.WXEntryActivity.
            req.options.callbackClassName = activity.getPackageName() + ".wxapi.WXEntryActivity";
            Log.i(TAG, "DoPay: " + api.sendReq(req));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void DoShare(String jsonstr)
    {
        try {
            JSONObject json = new JSONObject(jsonstr);
            WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(json.optString(MessageConst.ShareURL)));
            msg.title = json.optString(MessageConst.ShareTitle);
            msg.description = json.optString(MessageConst.ShareDes);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // ShareType maps straight to the WeChat scene (a missing key gives 0 from optInt), and
            // ShareIndex rides along as the transaction so the reply can be matched to this share.
            req.scene = json.optInt(MessageConst.ShareType);
            req.transaction = json.optString(MessageConst.ShareIndex);
            Log.i(TAG, "DoShare: " + api.sendReq(req));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void DoSmallProgram(String jsonstr)
    {
        try {
            JSONObject json = new JSONObject(jsonstr);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = json.optString("userName");
            req.path = json.optString("path");
            // Opens the release build of the mini program named by userName, at path.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            Log.i(TAG, "DoSmallProgram: " + api.sendReq(req));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void sendRoleInfo(String jsonstr)
    {
        Log.i(TAG, "sendRoleInfo: " + jsonstr);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Never claims an activity result, so the caller never releases this plugin through this
        // path.
        return false;
    }

    @Override
    public void UnInit()
    {
        // Releases the IWXAPI link; no request should be sent through this plugin afterwards.
        api.detach();
    }
}
