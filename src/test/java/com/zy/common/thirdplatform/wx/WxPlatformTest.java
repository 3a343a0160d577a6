/*
 * Drives the WeChat plugin end to end through MainActivity. A faked WeChat package and content
 * provider let the open SDK send real intents and queries, which the tests read back from the
 * extras the SDK writes. The second test hands SDK response objects to WXEntryActivity and checks
 * the result code the game is sent. Login, share and pay use different codes for the same WeChat
 * error.
 */
package com.zy.common.thirdplatform.wx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zy.common.unity.GameLog;
import com.zy.common.unity.MainActivity;
import com.zy.zhenyaodeng.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WxPlatformTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    // WeChat's part: the app installed, with the SDK version and pay entry it declares
    private MainActivity startWithWeChat()
    {
        // The SDK checks the installed package and its declared metadata before it sends anything;
        // the values here are what the tests need it to accept.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Platform 2 routes to the WeChat plugin; params must begin with a comma because they are
     * appended after the platform field. Idling the main looper runs the work the activity posted.
     */
    private void send(MainActivity activity, String method, String params)
    {
        activity.OnGameMessage("{\"method_name\":\"" + method + "\",\"method_params\":{\"platform\":2" + params + "}}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity started, asserts that it targets the WeChat package, and returns the
     * extras the SDK put on it.
     */
    private Bundle sentToWeChat()
    {
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    // WeChat's part: its provider, through which mini programs are launched
    public static class WeChatProvider extends ContentProvider
    {
        /**
         * Selection args of the last query, kept static because Robolectric creates the provider
         * instance itself.
         */
        static String[] asked;
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { asked = args; return null; }
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void platformCallsGoToWeChat() throws Exception
    {
        MainActivity activity = startWithWeChat();
        send(activity, "DoLogin", "");
        // The auth state sent is the CommonEntryActivity login constant.
        assertEquals("WX_REQUEST_LOGIN_REQUEST", sentToWeChat().getString("_wxapi_sendauth_req_state"));

        send(activity, "DoShare", ",\"shareType\":1,\"shareIndex\":\"7\",\"shareUrl\":\"http://localhost/s\",\"shareTitle\":\"T\",\"shareDes\":\"D\"");
        Bundle share = sentToWeChat();
        // shareIndex becomes the transaction, and shareType 1 becomes scene 1.
        assertEquals("7", share.getString("_wxapi_basereq_transaction"));
        assertEquals(1, share.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertEquals("http://localhost/s", share.getString("_wxwebpageobject_webpageUrl"));

        send(activity, "DoPay", ",\"appId\":\"wxapp\",\"partnerId\":\"p1\",\"prepayId\":\"wx2026\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"s\"");
        Bundle pay = sentToWeChat();
        assertEquals("wx2026", pay.getString("_wxapi_payreq_prepayid"));
        // The pay callback class is built from the app's package name.
        assertEquals("com.zy.zhenyaodeng.wxapi.WXEntryActivity", pay.getString("_wxapi_payoptions_callback_classname"));

        // The mini program launch goes through a provider query rather than an activity, so the
        // provider must be registered first; userName and path arrive as args 1 and 2.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        send(activity, "DoSmallProgram", ",\"userName\":\"gh_1\",\"path\":\"pages/x\"");
        assertEquals("gh_1", WeChatProvider.asked[1]);
        assertEquals("pages/x", WeChatProvider.asked[2]);

        send(activity, "DoLogout", "");
        // Logout sends nothing to WeChat; the game hears of success directly.
        assertEquals(0, GameLog.last("OnLogoutFinish").getInt("code"));
    }

    // the reply WeChat hands to WXEntryActivity, and what the game is told
    private JSONObject reply(BaseResp resp, String method) throws Exception
    {
        // The command type extra tells the entry activity which kind of reply it is handling.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("_wxapi_command_type", resp.getType())).setup();
        assertFalse(entry.get().getIntent().hasExtra("_wxapi_command_type"));  // read once, not again when recreated
        // onResp is called directly with the prepared response object; the activity must finish
        // after handling it.
        entry.get().onResp(resp);
        assertTrue(entry.get().isFinishing());
        return GameLog.last(method);
    }

    @Test
    public void weChatRepliesReachTheGame() throws Exception
    {
        // With the default errCode of 0, a login reply sends the auth code to the game as GetCode,
        // not as OnLoginFinish.
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "c0de";
        assertEquals("c0de", reply(login, "GetCode").getString("code"));
        // The same object is reused with its errCode changed: a cancelled login maps to 2 and an
        // unsupported one to 3.
        login.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertEquals(2, reply(login, "OnLoginFinish").getInt("code"));
        login.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
        assertEquals(3, reply(login, "OnLoginFinish").getInt("code"));

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.transaction = "7";
        // A successful share reports code 0 and echoes the transaction 7 as msg, so the game can
        // tell which share finished.
        JSONObject shared = reply(share, "OnShareFinish");
        assertEquals(0, shared.getInt("code"));
        assertEquals("7", shared.getString("msg"));
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled share maps to 1, unlike login's 2.
        assertEquals(1, reply(share, "OnShareFinish").getInt("code"));

        PayResp pay = new PayResp();
        // A pay reply with the default errCode 0 reports success, and a cancelled one maps to 1.
        assertEquals(0, reply(pay, "OnPayFinish").getInt("code"));
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertEquals(1, reply(pay, "OnPayFinish").getInt("code"));
    }
}
