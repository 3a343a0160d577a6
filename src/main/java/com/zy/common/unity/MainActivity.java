/*
 * Hosts the Unity player and acts as the native side of a JSON message bridge. AndroidNDKHelper
 * routes game requests to the public methods here that take a JSONObject, and results go back
 * either through AndroidNDKHelper callbacks or as returned JSON strings. Login, logout, pay,
 * share, role info and mini-program requests all go to one lazily created SdkPluginBase, which is
 * reused until an activity result releases it. Deep links carrying a roomcard parameter are
 * forwarded at once and also kept for a later request. Other apps are launched by package or, when
 * they are absent, downloaded with DownloadManager; a one-second poller reports progress and a
 * completion receiver installs each finished APK.
 */
package com.zy.common.unity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zy.common.easySdk.AndroidNDKHelper;
import com.zy.common.easySdk.MessageConst;
import com.zy.common.plugin.SdkPluginBase;
import com.zy.common.thirdplatform.wx.WxSdkPlugin;
import com.zy.common.util.SystemUtil;
import com.zy.net.gree.unitywebview.CWebViewPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only one instance is expected at a time: onCreate publishes itself in the static mainActivity
 * field and ties the NDK bridge to this object.
 */
public class MainActivity extends UnityPlayerActivity {
    /**
     * Registered in onCreate for ACTION_DOWNLOAD_COMPLETE and unregistered in onDestroy; it must
     * stay the same object so that unregisterReceiver finds it.
     */
    private BroadcastReceiver downloadBroadcastReceiver;

    private static final String TAG = "MainActivity";
    /**
     * Room code from the last deep link; an empty string means none is pending. GetRoomCard
     * resends it once and then clears it.
     */
    private String joinRoom="";
    /**
     * Set to the newest instance in onCreate so other code can reach the running activity; it is
     * not cleared on destroy.
     */
    public static MainActivity mainActivity;
    /**
     * Plugin built for the platform of the first SDK request. Later requests reuse it whatever
     * platform they name, until onActivityResult releases it.
     */
    private SdkPluginBase sdkPluginBase;
    private String unityReceiveGameObjectName = "ExternalInterface"; //name of game object to which send event from native
    private  String unityReceiveMethodName = "OnSdkMessage";        // method name of SendMessage in unity
    private CWebViewPlugin webViewPlugin;
    /**
     * Maps each DownloadManager request id to the game name it was started for. DownloadApk fills
     * it and the completion receiver drains it; the poller only ever works on copies handed over
     * by UpdateLoadingFiles.
     */
    private HashMap<Long, String> loadingFiles = new HashMap<Long, String>();
    /**
     * A new executor is created for each polling session and the field is set back to null on
     * stop, because a shut-down executor cannot be restarted.
     */
    private ScheduledExecutorService scheduledExecutorService = null;
    /**
     * True between StartDownloadStatQuery and StopDownloadStatQuery; it prevents a second poller
     * from being started.
     */
    private boolean isRunning = false;
    private QueryDownloadStat queryDownloadStat = new QueryDownloadStat(this);
    private Future future;

    /**
     * Returns a new plugin only for PlatformWX. PlatformQQ, PlatformAlipay, PlatformXL and any
     * unknown value yield null, which the callers report as an unknown platform.
     */
    private SdkPluginBase GetSdkPlugin(int platform)
    {
        Log.i(TAG, "platfrom: " + platform);
        SdkPluginBase ret = null;
        switch (platform)
        {
            case MessageConst.PlatformWX:
                ret = new WxSdkPlugin(this);
                break;
            case MessageConst.PlatformQQ:
            case MessageConst.PlatformAlipay:
            case MessageConst.PlatformXL:
                break;
            default:
                Log.i(TAG, "sdkplugin not found for platform: " + platform);
                break;
        }

        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the bridge first so game messages can reach its methods;
        // replies are sent to the named game object and method.
        AndroidNDKHelper.SetNDKReciever(this, new UnityMessageTransfer(unityReceiveGameObjectName, unityReceiveMethodName));
        mainActivity = this;

        // Fires for every finished system download, including ones this activity did not start, so
        // ids not found in loadingFiles are ignored.
        downloadBroadcastReceiver = new BroadcastReceiver(){
            //当下载完成后会接到这个广播，并获取该下载的ID
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive");
                // Id 0 is used when the extra is absent.
                long requestId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                String gameName = loadingFiles.get(requestId);
                if(gameName != null)
                {
                    try
                    {
                        // The entry is removed and a fresh copy is pushed to the poller so this
                        // download is not reported again. Once no downloads remain, the poller is
                        // shut down.
                        loadingFiles.remove(requestId);
                        queryDownloadStat.UpdateLoadingFiles(loadingFiles);
                        if(IsQueryDownladStat() && loadingFiles.size() == 0)
                            StopDownloadStatQuery();

                        DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                        // This is null when the download failed. InstallApk skips a null URI and
                        // the stat below reports it as STATUS_FAILED.
                        Uri downloadFileUri = downloadManager.getUriForDownloadedFile(requestId);

                        InstallApk(downloadFileUri);

                        JSONObject jsonObjectRet = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("gameName", gameName);
                        jsonObject.put("stat", downloadFileUri != null ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
                        jsonArray.put(jsonObject);
                        jsonObjectRet.put("newDownloadStat", jsonArray);

                        // Uses the same message name and newDownloadStat array shape as the
                        // poller, so the game handles the final state like any progress update.
                        AndroidNDKHelper.SendMessageWithParameters("OnNewDownloadStat", jsonObjectRet);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        };

        // A cold start from a deep link arrives as ACTION_VIEW. A roomcard query parameter is
        // forwarded at once and also kept in joinRoom so GetRoomCard can deliver it again.
        Intent intent=getIntent();
        String action=intent.getAction();
        if(Intent.ACTION_VIEW.equals(action)){
            Uri uri=intent.getData();
            if(uri!=null){
                String roomCard= uri.getQueryParameter("roomcard");
                if(roomCard!=null){
                    Log.e("MainActivity",roomCard.toString());
                    AndroidNDKHelper.OnJoinRomm(roomCard);
                    joinRoom=roomCard;
                }
            }
        }
        // Registered only after the receiver object has been built; onDestroy unregisters it.
        registerReceiver(downloadBroadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        queryDownloadStat = new QueryDownloadStat(this);
    }

    /**
     * Handles deep links that arrive while the activity already exists. setIntent makes later
     * getIntent calls see this link rather than the launch intent. Unlike onCreate, it does not
     * check the action, only that data with a roomcard parameter is present.
     */
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.e("MainActivity","onNewIntent");
        Uri uri=intent.getData();

        if(uri != null){
            Log.e("从后台加入uri",uri.toString());
            String roomCard= uri.getQueryParameter("roomcard");
            if(roomCard!=null){
                Log.e("从后台加入",roomCard.toString());
                joinRoom=roomCard;
                AndroidNDKHelper.OnJoinRomm(roomCard);
            }
        }

    }
    /**
     * Reads the api_key meta-data entry from the manifest and returns null when the package lookup
     * fails.
     */
    public String GetAppKey()
    {
        String value = null;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString("api_key");
            Log.d(TAG, " app key : "+value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  value;
    }
    /**
     * Replays a pending deep-link room code once and then clears it, so repeat calls do nothing
     * until another link arrives. The json argument is not read.
     */
    public void GetRoomCard(JSONObject json){
        if(!"".equals(joinRoom)){
            AndroidNDKHelper.OnJoinRomm(joinRoom);
            joinRoom="";
        }

    }
    /**
     * Hands each result to the active plugin. When the plugin returns true, it is uninitialised
     * and dropped, and the next request builds a new plugin, possibly for another platform.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(sdkPluginBase != null && sdkPluginBase.onActivityResult(requestCode, resultCode, data)== true)
        {
            sdkPluginBase.UnInit();
            sdkPluginBase = null;
        }
    }

    /**
     * Unregisters the download receiver and stops the poller before the base class tears down, so
     * neither outlives the activity.
     */
    protected void onDestroy()
    {
        Log.i(TAG, "onDestroy");
        unregisterReceiver(downloadBroadcastReceiver);
        StopDownloadStatQuery();
        super.onDestroy();
    }


    public void finish(){
        Log.i(TAG, "finish");
        super.finish();
    }

    /**
     * Fire-and-forget path: the JSON string goes to AndroidNDKHelper and nothing is returned.
     * CallNativeInterface below instead returns the helper's string result to the caller.
     */
    public void OnGameMessage(String jsonstr)
    {
        Log.i(TAG, "OnGameMessage: " + jsonstr);
        AndroidNDKHelper.RecieveGameMessage(jsonstr);
    }

    public String CallNativeInterface(String jsonstr)
    {
        return AndroidNDKHelper.CallNativeInterface(jsonstr);
    }

    /**
     * Sends to the same game object the bridge was set up with in onCreate.
     */
    protected void SendUnityMessage(String method, String args)
    {
        UnityPlayer.UnitySendMessage(unityReceiveGameObjectName, method, args);
    }

    public void CopyTextToClipboard(JSONObject json)
    {
        Log.i(TAG, "CopyTextToClipboard");
        ClipboardTools.getInstance().CopyTextToClipboard(json);
    }

    /**
     * Returns {"room": text} holding the current clipboard text, or null if reading the clipboard
     * or building the JSON throws.
     */
    public String GetCopeTextToClipboard(JSONObject json)
    {
        Log.i(TAG, "GetCopyTextToClipboard");
        try {
            String strRoom = ClipboardTools.getInstance().GetTextFromClipboard();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room", strRoom);
            return jsonObject.toString();
        } catch (Exception ex) {
            Log.i(TAG, ex.getMessage());
            ex.printStackTrace();
        }

        return  null;
    }

    /**
     * Returns a fixed version string; the json argument is ignored.
     */
    public String GetVersion(JSONObject json)
    {
        return  "0.0.1";
    }

    public void showReviewAlert(JSONObject json)
    {
    }

    /**
     * Always returns an empty string.
     */
    public String GetPlatfrom(JSONObject json)
    {
        return  "";
    }

    /**
     * Kills the process directly rather than finishing the activity, so lifecycle callbacks such
     * as onDestroy do not run.
     */
    public void OnExitGame(JSONObject json)
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Appends the "qq" value to a fixed URI and starts whatever activity handles it. A missing
     * key, or no activity that matches, throws and is silently ignored.
     */
    public void joinQQGroup(JSONObject json)
    {
        Log.i(TAG, "joinQQGroup");
        try {
            String qq = json.getString("qq");
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qq));
            startActivity(intent);
        }catch (Exception ex)
        {
        }
    }

    /**
     * Builds one JSON object of device facts for the game. The uuid is random on each call, so it
     * cannot identify the device across calls. The electricity, wifi and install fields come from
     * the three helpers below. Any JSON error returns null.
     */
    public String GetSystemInfo(JSONObject json)
    {
        Log.i(TAG, "系统参数");

        // Shadows the class TAG, so the remaining log lines in this method use a separate tag.
        String TAG = "系统参数";
        Log.i(TAG, "手机厂商：" + SystemUtil.getDeviceBrand());
        Log.i(TAG, "手机型号：" + SystemUtil.getSystemModel());
        Log.i(TAG, "手机当前系统语言：" + SystemUtil.getSystemLanguage());
        Log.i(TAG, "Android系统版本号：" + SystemUtil.getSystemVersion());

        String uuid = UUID.randomUUID().toString();
        Log.i(TAG, "uuid：" + uuid);

        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("systenVersion", SystemUtil.getSystemVersion());
            jsonObject.put("phoneCompany", SystemUtil.getDeviceBrand());
            jsonObject.put("deviceName", SystemUtil.getSystemModel());
            jsonObject.put("phoneLanguage", SystemUtil.getSystemLanguage());
            jsonObject.put("uuid", uuid);

            jsonObject.put("electricity", MonitorBatteryState());
            jsonObject.put("wifi", ObtainWifiInfo());
            jsonObject.put("install", GetAllPackageName());

            return jsonObject.toString();
        } catch (Exception ex) {
            Log.i(TAG, ex.getMessage());
            ex.printStackTrace();
        }

        return null;
    }

    //电池电量，单位：%
    public String MonitorBatteryState() {
        Log.i(TAG, "获取电池信息中");
        // ACTION_BATTERY_CHANGED is sticky, so registering a null receiver just returns the last
        // broadcast without subscribing to updates.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent intent = getApplicationContext().registerReceiver(null, ifilter);

        //当前电量
        int rawlevel = intent.getIntExtra("level", 0);
        //最大电量
        int scale = intent.getIntExtra("scale", 0);
        //充电状态
        int status = intent.getIntExtra("status", 0);
        //电池健康状态
        int health = intent.getIntExtra("health", 0);
        //当前电池电压
        int batteryV = intent.getIntExtra("voltage", 0);
        //当前电池温度
        int temperature = intent.getIntExtra("temperature", 0);
        // Temperature arrives in tenths of a degree Celsius, so 352 becomes 35.2. The value is
        // only logged.
        double T = temperature / 10.0;

        // Stays -1 when level or scale is missing or zero, so the method returns "-1" when the
        // charge is unknown. Otherwise the charge is scaled to a percent with integer division:
        // level 45 of scale 50 gives 4500 / 50 = 90.
        int level = -1;
        if (rawlevel > 0 && scale > 0) {
            //换算成百分比
            level = (rawlevel * 100) / scale;
            Log.i(TAG,"现在的电量是:" + level + "%");
            String charging =   level + "|" + scale +  "|" +status;
            Log.i(TAG,"当前电量:" + level + "|总容量："+scale+"|充电状态："+status+"|电压:"+batteryV+"电池健康状态："+health+"温度:"+T+" 现在的电量是:" + level + "%");

        } else {
            Log.i(TAG,"获取不到电池信息:");

        }

        if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
            Log.i(TAG,"电池状态很好");
        }

        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            Log.i(TAG,"电池充电中");
        } else {
            Log.i(TAG,"电池放电中");
        }
        // Only the percent (or -1) is returned; status, health and voltage appear only in the log.
        return level+"";
    }

    //根据电池电量和充电状态生成状态字符串
    public String notifyBattery(int level,int scale,int status) {
        // Builds "<band>|<charging>". The level is compared with fifths of scale, so it must be in
        // the same units as scale, not a percent. With scale 100, per is 20 and level 35 falls in
        // (20, 40], giving "0.4|". When scale is below 5, per is 0 and any positive level lands in
        // the last band.
        String batteryStatue="";
        int per = scale / 5;
        if(level <= per){
            Log.i(TAG,"手机电量低于1/5");
            batteryStatue= batteryStatue+"0.2|";
        }else if(level >per && level<= per*2){
            Log.i(TAG,"手机电量低于2/5");
            batteryStatue= batteryStatue +"0.4|";
        }else if(level>per*2 && level<= per*3){
            Log.i(TAG,"手机电量低于3/5");
            batteryStatue= batteryStatue +"0.6|";
        }else if(level>per*3 && level<= per*4){
            Log.i(TAG,"手机电量低于4/5");
            batteryStatue= batteryStatue +"0.8|";

        }else{
            Log.i(TAG,"手机电量充足");
            batteryStatue= batteryStatue +"1|";

        }

        // Only BATTERY_STATUS_CHARGING counts as charging and appends 2, giving for example
        // "0.4|2". Full, not charging, discharging and unknown all append 0 and differ only in
        // what is logged.
        if(status == BatteryManager.BATTERY_STATUS_CHARGING){
            Log.i(TAG,"充电中，电量背景为animation");
            batteryStatue= batteryStatue +"2";

            Log.i(TAG,"电池充电中");
        }else {
            if(status== BatteryManager.BATTERY_STATUS_FULL){
                Log.i(TAG,"满电量");
            }else if(status== BatteryManager.BATTERY_STATUS_NOT_CHARGING){
                Log.i(TAG,"未充电");
            }else if(status== BatteryManager.BATTERY_STATUS_DISCHARGING){
                Log.i(TAG,"放电中");
            }

            if(status== BatteryManager.BATTERY_STATUS_UNKNOWN){
                Log.i(TAG,"状态未知");
            }

            batteryStatue= batteryStatue +"0";

        }
        Log.i(TAG,"电量"+batteryStatue);

        return batteryStatue;

    }

    /**
     * Returns the Wi-Fi signal band as a string from "0" to "4", or "0" when no access point is
     * connected (no BSSID). calculateSignalLevel maps the negative RSSI in dBm onto five buckets.
     */
    private String ObtainWifiInfo() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo mWifiInfo = wifiManager.getConnectionInfo();

        int strength = 0;
        if(mWifiInfo.getBSSID() !=null){
            //WifiInfo.getRssi方法获取wifi的当前信号值，但是获取到的是一组负数根据公式calculateSignalLevel来计算wifi的信号强度
            strength = WifiManager.calculateSignalLevel(mWifiInfo.getRssi(), 5);
            int speed = mWifiInfo.getLinkSpeed();
            String name = mWifiInfo.getSSID();
            int ip=mWifiInfo.getIpAddress();

            String ipStr=intToIp(ip);
            String mac=mWifiInfo.getMacAddress();
            String wifiDesc = strength+"|"+ipStr+"|"+mac+"|"+name;


        }

        Log.i(TAG, "wifi--"+strength);

        return strength+"";
    }
    private String intToIp(int paramInt) {

        return String.valueOf(paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "."
                + (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);

    }


    /**
     * Scans the display label of every installed package and returns a flag sum: 1 for each
     * package with the first label and 2 for each with the second. With both apps installed once
     * the result is 3; with neither it is 0. Matching is by exact label, not by package name.
     */
    public int GetAllPackageName() {
        PackageManager packageManager = getPackageManager();
        List<String> list = new ArrayList<>();
        List<PackageInfo> mAllPackages = packageManager.getInstalledPackages(0);
        int install = 0;
        for (int i = 0; i < mAllPackages.size(); i++) {
            PackageInfo packageInfo = mAllPackages.get(i);
            Log.i(TAG, "sourceDir:" + packageInfo.applicationInfo.sourceDir + " apkName:" + packageInfo.applicationInfo.loadLabel(packageManager));

            String n = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            if (n.equals("微信")) {
                Log.i(TAG, "已安装微信");

                install=install+1;
            }
            if (n.equals("支付宝")) {
                Log.i(TAG, "已安装支付宝");
                install=install+2;

            }


        }
        return install;
    }


    /**
     * Reads platform; a missing key throws and is only printed. An existing plugin is used as it
     * is. Otherwise one is built for platform and kept in sdkPluginBase, and if none can be built,
     * OnLoginFailed reports LoginRetFailed to the game.
     */
    public void DoLogin(JSONObject json)
    {
        Log.i(TAG, "DoLogin");
        try {
            int platform = json.getInt("platform");

            if (sdkPluginBase != null)
                sdkPluginBase.DoLogin();
            else {
                sdkPluginBase = GetSdkPlugin(platform);
                if (sdkPluginBase == null) {
                    Log.i(TAG, "unknow platform:" + platform);
                    try {
                        AndroidNDKHelper.OnLoginFailed(platform, MessageConst.LoginRetFailed, "unknow platform");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else
                    sdkPluginBase.DoLogin();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same lazy-plugin pattern as DoLogin and passes the whole request JSON as a
     * string. An unknown platform is also reported through OnLoginFailed.
     */
    public void DoSmallProgram(JSONObject json)
    {
        Log.i(TAG, "OpenSmallProgram");
        try {
            int platform = json.getInt("platform");

            if (sdkPluginBase != null)
                sdkPluginBase.DoSmallProgram(json.toString());
            else {
                sdkPluginBase = GetSdkPlugin(platform);
                if (sdkPluginBase == null) {
                    Log.i(TAG, "unknow platform:" + platform);
                    try {
                        AndroidNDKHelper.OnLoginFailed(platform, MessageConst.LoginRetFailed, "unknow platform");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else
                    sdkPluginBase.DoSmallProgram(json.toString());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern, but for an unknown platform it builds the OnLogoutFinish message itself, with
     * platform, oper, code and msg.
     */
    public void DoLogout(JSONObject json)
    {
        try {
            int platform = json.getInt("platform");

            if (sdkPluginBase != null)
                sdkPluginBase.DoLogout();
            else {
                sdkPluginBase = GetSdkPlugin(platform);
                if (sdkPluginBase == null)
                {
                    Log.i(TAG, "unknow platform:" + platform);
                    try
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("platform", platform);
                        jsonObject.put("oper", MessageConst.OperLogout);
                        jsonObject.put("code", MessageConst.LogoutFailed);
                        jsonObject.put("msg", "unknow platform");
                        AndroidNDKHelper.SendMessageWithParameters("OnLogoutFinish", jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else
                    sdkPluginBase.DoLogout();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern; the full request JSON goes to the plugin, and an unknown platform is reported
     * through OnPayFinish with PayFailed.
     */
    public void DoPay(JSONObject json)
    {
        try {
            int platform = json.getInt("platform");

            if (sdkPluginBase != null)
                sdkPluginBase.DoPay(json.toString());
            else {
                sdkPluginBase = GetSdkPlugin(platform);
                if( sdkPluginBase == null ) {
                    Log.i(TAG, "unknow platform:" + platform);
                    try
                    {
                        AndroidNDKHelper.OnPayFinish(platform, MessageConst.PayFailed, "unknow platform");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else
                    sdkPluginBase.DoPay(json.toString());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern, but an unknown platform is only logged and the game gets no reply.
     */
    public void DoSendUserInfo(JSONObject json)
    {
        try {
            int platform = json.getInt("platform");

            if (sdkPluginBase != null)
                sdkPluginBase.sendRoleInfo(json.toString());
            else {
                sdkPluginBase = GetSdkPlugin(platform);
                if( sdkPluginBase == null )
                    Log.i(TAG, "unknow platform:" + platform);
                else
                    sdkPluginBase.sendRoleInfo(json.toString());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern; an unknown platform is reported through OnShareFinish with ShareFailed.
     */
    public void DoShare(JSONObject json)
    {
        try {
            int platform = json.getInt("platform");

            if( sdkPluginBase != null )
                sdkPluginBase.DoShare(json.toString());
            else {
                sdkPluginBase = GetSdkPlugin(platform);
                if( sdkPluginBase == null ) {
                    Log.i(TAG, "unknow platform:" + platform);

                    try
                    {
                        AndroidNDKHelper.OnShareFinish(platform, MessageConst.ShareFailed, "unknow platform");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else
                    sdkPluginBase.DoShare(json.toString());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Requests without a url key are dropped with a log line. The web view plugin is created on
     * first use and then reused, and it reports to the same game object as the bridge.
     */
    public void DoOpenUrl(JSONObject json)
    {
        if(!json.has("url"))
        {
            Log.i(TAG, "DoOpenUrl failed with none url!");
            return;
        }

        if( webViewPlugin == null ) {
            webViewPlugin = new CWebViewPlugin();
            webViewPlugin.Init(unityReceiveGameObjectName, true);
        }

        try {
            webViewPlugin.LoadURL(json.getString("url"));
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * All four keys are required. A missing one throws from getString, the stack trace is printed,
     * and nothing is opened or downloaded.
     */
    public void OpenApp(JSONObject json)
    {
        try {
            String gameName = json.getString("gameName");
            String openUrl = json.getString("openUrl");
            String downloadUrl = json.getString("downloadUrl");
            String packageName = json.getString("packageName");

            TryOpenApp(this, gameName, packageName, openUrl, downloadUrl);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Toasts must be shown on the UI thread, so posting through runOnUiThread lets callers on any
     * thread use this.
     */
    protected void ToastMsg(final String msg)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Looks up one package by exact name with a linear scan and returns installed (1 or 0),
     * versionName and versionCode. When the package is absent the result still carries the name,
     * with installed 0, an empty versionName and versionCode 0. A missing packageName key or any
     * other error returns null.
     */
    public String GetAppInfo(JSONObject json)
    {
        try {
            String packageName = json.getString("packageName");
            Log.i(TAG, "GetAppInfo: " + packageName);
            int installed = 0;
            String versionName = "";
            int versionCode = 0;
            List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo packageInfo = packageInfos.get(i);
                    Log.i(TAG, packageInfo.packageName);
                    if (packageName.equals(packageInfo.packageName)) {
                        installed = 1;
                        versionName = packageInfo.versionName;
                        versionCode = packageInfo.versionCode;
                        break;
                    }
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("packageName", packageName);
            jsonObject.put("installed", installed);
            jsonObject.put("versionName", versionName);
            jsonObject.put("versionCode", versionCode);
            return jsonObject.toString();
        } catch (Exception ex) {
            Log.i(TAG, ex.getMessage());
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Launches the installed app with openUrl in its "data" extra. A package with no launch intent
     * is treated as not installed, and its APK is downloaded instead.
     */
    public void TryOpenApp(Context context, String gameName, String packageName, String openUrl, String downloadUrl)
    {
        PackageManager packageManager = getPackageManager();
        Intent launchIntent= packageManager.getLaunchIntentForPackage(packageName);
        if(launchIntent != null){
            launchIntent.putExtra("data", openUrl);
            context.startActivity(launchIntent);
        }else{
            DownloadApk(context, gameName, downloadUrl);
        }
    }

    /**
     * Deduplicates by game name: a second request for a game still in loadingFiles only logs. The
     * file name is the URL text after the last '/', so a URL ending in /files/game.apk saves as
     * game.apk in the app's external Downloads folder.
     */
    public void DownloadApk(Context context, String gameName, String downloadUrl)
    {
        if(loadingFiles.containsValue(gameName) == true)
        {
            Log.i(TAG, downloadUrl + " for " + gameName + " is already in downloading queue");
        }
        else
        {
            String appFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/')+1);
            String filePath = context.getExternalFilesDir (Environment.DIRECTORY_DOWNLOADS) + "/" + appFileName;
            File file = new File(filePath);
            Log.i(TAG, "filePath: "+filePath);
            // A file already at that path is installed straight away and is not tracked, so no
            // download messages are sent for it.
            if ( file.isFile() && file.exists())
            {
                Log.i(TAG, "file exist install: "+filePath);
                // FileProvider turns the app-private file into a content URI; the authority must
                // match a provider declared as packageName + ".fileprovider".
                InstallApk(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
            } else {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(downloadUrl));
                request.setMimeType("application/vnd.android.package-archive");
                // The download runs only on Wi-Fi and never while roaming; DownloadManager keeps
                // it queued until those conditions hold.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setAllowedOverRoaming(false);
                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, appFileName);

                // The id is recorded before the copy is pushed to the poller, and polling starts
                // only if it is not already running, so several downloads share one poller.
                Long requestId = downloadManager.enqueue(request);
                loadingFiles.put(requestId, gameName);
                queryDownloadStat.UpdateLoadingFiles(loadingFiles);
                if(IsQueryDownladStat() == false)
                    StartDownloadStatQuery();
            }
        }
    }

    /**
     * Asks the system installer to open the APK, and ignores null URIs from failed downloads.
     * NEW_TASK plus read permission on the URI let the installer, a separate app, open the content
     * URI.
     */
    private void InstallApk(Uri apkFileUri)
    {
        Log.i(TAG, "InstallApk: " + apkFileUri);
        if(apkFileUri != null)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

    public  boolean IsQueryDownladStat()
    {
        return isRunning;
    }

    /**
     * Does nothing while a poller is already running. The first poll comes after 1 second and each
     * later poll 1 second after the previous one ends, so polls never overlap.
     */
    private void StartDownloadStatQuery()
    {
        if (isRunning == false) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            isRunning = true;

            Log.i(TAG, "scheduledExecutorService.scheduleWithFixedDelay");
            future = scheduledExecutorService.scheduleWithFixedDelay(queryDownloadStat, 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * shutdown lets a poll already in progress finish but cancels the periodic task, because
     * scheduled executors drop periodic tasks on shutdown by default. The field is nulled and
     * isRunning reset so the next download starts a fresh executor. Does nothing when no executor
     * exists.
     */
    private void StopDownloadStatQuery()
    {
        if ( scheduledExecutorService != null && !scheduledExecutorService.isShutdown() && !scheduledExecutorService.isTerminated()) {
            scheduledExecutorService.shutdown();

            Log.i(TAG, "scheduledExecutorService.scheduleWithFixedDelay stop");
            isRunning = false;
            scheduledExecutorService = null;
        }
    }

    /**
     * Periodic task that reports the progress of every tracked download to the game. It keeps its
     * own copy of the id map, swapped in by UpdateLoadingFiles. Both methods are synchronized, so
     * a swap never happens in the middle of a poll.
     */
    private class QueryDownloadStat implements Runnable {
        private Context context;
        private HashMap<Long, String> loadingFiles = null;
        public QueryDownloadStat(Context context) {
            this.context = context;
        }

        /**
         * Copies the map so later changes made by the activity do not reach a poll in progress.
         */
        public  synchronized void UpdateLoadingFiles(HashMap<Long, String> newLoadingFiles)
        {
            loadingFiles = new HashMap<Long, String>(newLoadingFiles);
        }

        public synchronized void run() {
            // There is nothing to report until the first UpdateLoadingFiles call.
            if (loadingFiles == null)
                return;

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            List<Long> downloadIdList = new ArrayList<Long>(loadingFiles.keySet());
            try
            {
                JSONObject jsonObjectRet = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for(int i=0;i<downloadIdList.size();i++) {
                    Long requestId = downloadIdList.get(i);
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(requestId);
                    Cursor c = downloadManager.query(query);

                    // An id with no row in DownloadManager is skipped, and the cursor is closed
                    // either way.
                    if(c != null && c.moveToFirst())
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("gameName", loadingFiles.get(requestId));
                        // Byte counts and status are read as ints; totalSize is -1 until
                        // DownloadManager learns the size.
                        jsonObject.put("loadedSize", c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
                        jsonObject.put("totalSize", c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                        jsonObject.put("stat", c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                        jsonArray.put(jsonObject);
                    }
                    if(c != null)
                        c.close();
                }

                // Sends nothing when no row was found, so an empty array never reaches the game.
                if(jsonArray.length() > 0)
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("newDownloadStat", jsonArray);
                    AndroidNDKHelper.SendMessageWithParameters("OnNewDownloadStat", jsonObject);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
    }

}
