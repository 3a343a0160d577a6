/*
 * Receives WeChat SDK callbacks as an activity. onCreate and onNewIntent hand the intent to a
 * shared IWXAPI, which calls back onReq or onResp. onResp turns login, share, pay and mini-program
 * results into AndroidNDKHelper callbacks and then finishes the activity. The static isget flag
 * marks a received auth code, and finish clears it.
 */
package com.zy.common.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zy.common.activity.BaseGameActivity;
import com.zy.common.easySdk.AndroidNDKHelper;
import com.zy.common.easySdk.MessageConst;
import com.zy.common.thirdplatform.wx.WxLoginNet;

import java.util.Map;

import org.json.JSONObject;

public class CommonEntryActivity extends BaseGameActivity implements IWXAPIEventHandler {

    private static final String TAG = "CommonEntryActivity";
    public final static String action = "broadcast.action";
    public static String access_token;
    public static String openid;
    public static String refresh_token;
    public static  final String	WX_CACHE_KEY_ACCESS_TOKEN = "WX_CACHE_KEY_ACCESS_TOKEN";
    public static  final String	WX_CACHE_KEY_REFRESH_TOKEN = "WX_CACHE_KEY_REFRESH_TOKEN";
    public static  final String	WX_CACHE_KEY_OPENID = "WX_CACHE_KEY_OPENID";
    public static  final String	WX_CACHE_KEY_EXPIRES_IN = "WX_CACHE_KEY_EXPIRES_IN";
    public static  final String	WX_CACHE_KEY_CREATE_TIME = "WX_CACHE_KEY_CREATE_TIME";
    public static  final String	WX_ConfigName = "WX_CONFIG";
    public static  final String	WX_REQUEST_LOGIN_REQUEST = "WX_REQUEST_LOGIN_REQUEST";

    /**
     * Set true when an auth response carries a code and reset to false in finish; because it is
     * static, it is shared across instances.
     */
    public static boolean isget = false;

    /**
     * Static, so the API object created and registered by the first instance is reused by later
     * ones.
     */
    private static IWXAPI api;

    private WxLoginNet wxnet;

    private Map<String, String> resultunifiedorder;
    private StringBuilder sb;
    private String notify_url;
    private String orderId;
    private int total_fee;
    private String subject;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i(TAG,"onCreate");
        // Only the first onCreate in the process creates and registers the API; later ones reuse
        // it.
        if (api == null)
        {
            api = WXAPIFactory.createWXAPI(this, "", false);
            api.registerApp("");
        }
        wxnet = WxLoginNet.getInstance();

        try {
            // handleIntent parses the launching intent and calls onReq or onResp on this activity,
            // before super.onCreate runs; any exception is printed so creation continues.
            if (api.handleIntent(getIntent(), this)) {
                Log.i(TAG, "getIntent");
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish(){
        Log.i(TAG,"finish");
        isget = false;
        super.finish();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG,"onNewIntent");
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 5:
                Log.i(TAG,"onActivityResult Pay by WX: " + resultCode);
                finish();
                break;
        }
    }

    @Override
    protected void DoPay(String jsonstr) {
        Log.i(TAG,"DoPay: "+jsonstr);

    }

    @Override
    protected void DoLogin() {
    }

    @Override
    protected void DoLogout() {

    }

    @Override
    public void onReq(BaseReq req) {
        Log.i(TAG,"onReq: "+req.openId);
        switch (req.getType()) {
            default:
                break;
        }


    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG,"onResp: "+resp.errCode + "getType" + resp.getType());

        try
        {
            if (resp instanceof SendAuth.Resp && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
            {
                // ERR_UNSUPPORT maps to LoginRetUnsupport, denied and user-cancel both map to
                // LoginRetCancel, and any other non-OK code maps to LoginRetFailed.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        AndroidNDKHelper.OnLoginFailed(MessageConst.PlatformWX, MessageConst.LoginRetUnsupport, "");
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        AndroidNDKHelper.OnLoginFailed(MessageConst.PlatformWX, MessageConst.LoginRetCancel, "");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        AndroidNDKHelper.OnLoginFailed(MessageConst.PlatformWX, MessageConst.LoginRetCancel, "");
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        String code = ((SendAuth.Resp) resp).code;
                        String state = ((SendAuth.Resp) resp).state;

                        // The code and state go out in a GetCode message; this method sends no
                        // login-success callback.
                        isget = true;
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", code);
                        jsonObject.put("state", state);
                        AndroidNDKHelper.SendMessageWithParameters("GetCode", jsonObject);
                        break;
                    default:
                        AndroidNDKHelper.OnLoginFailed(MessageConst.PlatformWX, MessageConst.LoginRetFailed, "");
                        break;
                }
            }

            // 微信分享
            if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
            {
                // 根据resp.errCode做相应的处理
                switch (resp.errCode) {
                    // Denied and cancelled shares report ShareFailed; other non-OK codes fall to
                    // default and send no share callback.
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Log.e(TAG, "");
                        AndroidNDKHelper.OnShareFinish(MessageConst.PlatformWX, MessageConst.ShareFailed, "");
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        SendMessageToWX.Resp respShare = (SendMessageToWX.Resp) resp;
                        // The transaction string from the share response becomes the payload of
                        // the success callback.
                        String state =  respShare.transaction;
                        Log.e(TAG, "");
                        AndroidNDKHelper.OnShareFinish(MessageConst.PlatformWX, MessageConst.ShareSucc, state);
                        break;
                    default:
                        break;
                }
            }

            // 微信支付
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
            {
                // Any errCode other than ERR_OK, including a user cancel, is reported as PayFailed
                // with an empty payload.
                AndroidNDKHelper.OnPayFinish(MessageConst.PlatformWX, resp.errCode == BaseResp.ErrCode.ERR_OK ? MessageConst.PaySucc : MessageConst.PayFailed, "");
            }

            if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
            {
                // The mini program's extMsg is only logged, not forwarded.
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp)resp;

                String extraData =launchMiniProResp.extMsg;
                Log.e(TAG, extraData + "");
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finish();
    }
}
