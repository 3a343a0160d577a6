/*
 * Exercises MainActivity as the game's native bridge. Each test sends JSON messages through
 * OnGameMessage, which is asynchronous so the main looper is idled, or through
 * CallNativeInterface, which returns a string. It then checks the return value, what the game
 * received through GameLog, or what the activity started or registered. A fresh activity is built
 * before each test, so message counts cover only what happened since that setup. The tests cover
 * room links, the clipboard, system and battery info, opening, downloading and installing other
 * apps, a web view, exit, and refusal of unknown platforms.
 */
package com.zy.common.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void start()
    {
        ClipboardTools.mInstance = null;  // the singleton outlives a test, with the clipboard it took
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds {"method_name":M,"method_params":{P}}; P is the inner text without braces, so
     * \"room\":\"8812\" gives {"room":"8812"} as the parameters.
     */
    private static String message(String method, String params)
    {
        return "{\"method_name\":\"" + method + "\",\"method_params\":{" + params + "}}";
    }

    /**
     * OnGameMessage may post its work, so the main looper is idled before any assertion.
     */
    private void send(String method, String params)
    {
        activity.OnGameMessage(message(method, params));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * CallNativeInterface answers synchronously with a string, or with null for unknown methods.
     */
    private String call(String method, String params)
    {
        return activity.CallNativeInterface(message(method, params));
    }

    @Test
    public void startJoinsGameAndListensForDownloads()
    {
        // Setup alone must answer GetVersion and register a receiver for finished downloads, which
        // the download tests depend on.
        assertEquals("0.0.1", call("GetVersion", ""));
        boolean listens = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers())
            listens |= wrapper.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        assertTrue(listens);
    }

    @Test
    public void roomLinkReachesGameAndIsResentOnce() throws Exception
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zhenyaodeng://room?roomcard=4471"))).setup();
        activity = controller.get();
        // A room link at launch is forwarded at once as OnJoinRoom.
        assertEquals("4471", GameLog.last("OnJoinRoom").getString("roomcard"));
        activity.OnGameMessage("{\"method_name\":\"GetRoomCard\"}");  // a message may come without parameters
        // Two GetRoomCard requests, one with parameters and one without, yield only one more
        // message: the card is resent once, for 2 messages in all.
        send("GetRoomCard", "");
        assertEquals(2, GameLog.messages().size());
        // A new intent with roomcard 5 forwards again, making 3.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zhenyaodeng://room?roomcard=5")));
        assertEquals("5", GameLog.last("OnJoinRoom").getString("roomcard"));
        // Links without a roomcard, whether by new intent or at launch, send nothing, so the count
        // stays at 3.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zhenyaodeng://room")));
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("zhenyaodeng://room"))).setup();
        assertEquals(3, GameLog.messages().size());
    }

    @Test
    public void messagesWithoutKnownMethodAreIgnored()
    {
        // A message that lacks method_name, or names no known method, returns null and tells the
        // game nothing.
        assertNull(activity.CallNativeInterface("{\"method_params\":{}}"));
        assertNull(call("NoSuchMethod", ""));
        activity.OnGameMessage("{\"method_params\":{}}");
        send("NoSuchMethod", "");
        assertTrue(GameLog.messages().isEmpty());
    }

    @Test
    public void clipboardKeepsRoom()
    {
        // Before any copy the room reads back as the string null; after CopyTextToClipboard it
        // returns the copied room.
        assertEquals("{\"room\":\"null\"}", call("GetCopeTextToClipboard", ""));
        send("CopyTextToClipboard", "\"room\":\"8812\"");
        assertEquals("{\"room\":\"8812\"}", call("GetCopeTextToClipboard", ""));
    }

    /**
     * Registers a package with a visible label in the fake package manager.
     */
    private void install(String packageName, String label)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void systemInfoDescribesDevice() throws Exception
    {
        // Level 30 of scale 200 is 15 percent, reported as "15".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 200));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // An RSSI of -50 on the connected network is expected to report a wifi level of "4".
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        install("com.tencent.mm", "微信");
        install("com.eg.android.AlipayGphone", "支付宝");

        JSONObject info = new JSONObject(call("GetSystemInfo", ""));
        assertEquals("15", info.getString("electricity"));
        assertEquals("4", info.getString("wifi"));
        // With the two packages installed, the install field is 3; uuid is a 36-character UUID
        // string.
        assertEquals(3, info.getInt("install"));
        assertEquals(36, info.getString("uuid").length());
        assertEquals("robolectric", info.getString("deviceName"));

        // notifyBattery returns fraction|status: 20/100 charging gives 0.2|2, 41/100 discharging
        // gives 0.6|0, and full gives 1|0. These fractions fit rounding up to the next fifth.
        assertEquals("0.2|2", activity.notifyBattery(20, 100, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("0.6|0", activity.notifyBattery(41, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("1|0", activity.notifyBattery(100, 100, BatteryManager.BATTERY_STATUS_FULL));
    }

    @Test
    public void appKeyComesFromManifest()
    {
        // GetAppKey returns the key value configured for the app.
        assertEquals("YOUR_API_KEY", activity.GetAppKey());
    }

    @Test
    public void installedAppIsOpenedWithData() throws Exception
    {
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        // The package needs a launcher activity for GetAppInfo to report it as installed and for
        // OpenApp to start it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

        assertEquals(1, new JSONObject(call("GetAppInfo", "\"packageName\":\"com.example.game\"")).getInt("installed"));
        assertEquals(0, new JSONObject(call("GetAppInfo", "\"packageName\":\"com.example.none\"")).getInt("installed"));
        // An installed target is launched at its launcher component, with openUrl passed as the
        // data extra.
        send("OpenApp", "\"gameName\":\"g\",\"openUrl\":\"room=1\",\"downloadUrl\":\"http://localhost/g.apk\",\"packageName\":\"com.example.game\"");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(game, opened.getComponent());
        assertEquals("room=1", opened.getStringExtra("data"));
    }

    @Test
    public void missingAppIsDownloadedThenInstalled() throws Exception
    {
        String open = "\"gameName\":\"other\",\"openUrl\":\"\",\"downloadUrl\":\"http://localhost/apk/other.apk\",\"packageName\":\"com.example.other\"";
        // Two OpenApp calls for the same missing package still queue only one download.
        send("OpenApp", open);
        send("OpenApp", open);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        assertEquals(1, shadowDownloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDownloads.getRequest(0));
        assertEquals(Uri.parse("http://localhost/apk/other.apk"), request.getUri());

        // Progress reaches the game off the main thread, so the test polls up to 40 times at 100
        // ms for the first OnNewDownloadStat.
        for (int i = 0; i < 40 && GameLog.last("OnNewDownloadStat") == null; i++)
            Thread.sleep(100);
        assertEquals("other", GameLog.last("OnNewDownloadStat").getJSONArray("newDownloadStat").getJSONObject(0).getString("gameName"));

        // When download id 0 completes successfully, the game gets stat 8 (STATUS_SUCCESSFUL),
        // status queries stop and the APK installer starts.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, GameLog.last("OnNewDownloadStat").getJSONArray("newDownloadStat").getJSONObject(0).getInt("stat"));
        assertFalse(activity.IsQueryDownladStat());
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        // A second package gets download id 1; when it fails, the game sees STATUS_FAILED and no
        // installer starts.
        send("OpenApp", open.replace("other", "lost"));
        shadowOf(shadowDownloads.getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadManager.STATUS_FAILED, GameLog.last("OnNewDownloadStat").getJSONArray("newDownloadStat").getJSONObject(0).getInt("stat"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadedApkIsInstalledAtOnce() throws Exception
    {
        // An APK already in the app's downloads folder for this request is installed without
        // downloading.
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "there.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        send("OpenApp", "\"gameName\":\"there\",\"openUrl\":\"\",\"downloadUrl\":\"http://localhost/there.apk\",\"packageName\":\"com.example.there\"");
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer gets a readable content URI, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertNotNull(app.getContentResolver().openInputStream(install.getData()));
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void qqGroupLinkIsOpened()
    {
        send("joinQQGroup", "\"qq\":\"12345\"");
        // The qq value ends the opened link as an encoded k= parameter.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("k%3D12345"));
    }

    @Test
    public void urlIsShownInWebView()
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // DoOpenUrl without a url adds no view; with one, a WebView is added to the content view
        // and loads that url.
        send("DoOpenUrl", "");
        assertEquals(0, content.getChildCount());
        send("DoOpenUrl", "\"url\":\"http://localhost/pay\"");
        WebView web = (WebView) content.getChildAt(0);
        assertEquals("http://localhost/pay", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void exitEndsProcess()
    {
        // OnExitGame kills the app's own process.
        send("OnExitGame", "");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void unknownPlatformIsRefused() throws Exception
    {
        // Platform 7 has no plugin, so login, logout, pay and share each answer with code 1.
        send("DoLogin", "\"platform\":7");
        assertEquals(1, GameLog.last("OnLoginFinish").getInt("code"));
        send("DoLogout", "\"platform\":7");
        assertEquals(1, GameLog.last("OnLogoutFinish").getInt("code"));
        send("DoPay", "\"platform\":7");
        assertEquals(1, GameLog.last("OnPayFinish").getInt("code"));
        send("DoShare", "\"platform\":7");
        assertEquals(1, GameLog.last("OnShareFinish").getInt("code"));
        send("DoSmallProgram", "\"platform\":7");
        // Five messages in all: the four refusals plus one from these last two calls.
        send("DoSendUserInfo", "\"platform\":7");
        assertEquals(5, GameLog.messages().size());
    }
}
