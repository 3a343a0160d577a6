package com.zy.common.unity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start, not a test (`mvn test` skips it): Robolectric hosts the app and this class plays
 * Unity's part. Starts MainActivity (with a VIEW intent for -Duri=...), then for each line of
 * -Dmessages=FILE: "send {json}" goes to OnGameMessage, "call {json}" to CallNativeInterface;
 * prints what the game received after each.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
    /**
     * How many received messages are already printed, so each is printed once.
     */
    private int printed = 0;

    @Test
    public void run() throws Exception
    {
        // the device's part: its battery state
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        String uri = System.getProperty("uri");
        // Without -Duri the activity starts as a plain launch, with no link.
        Intent intent = uri == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        printReceived();
        String messages = System.getProperty("messages");
        // Without -Dmessages no lines run; only what the start sent is printed.
        List<String> lines = messages == null ? List.of() : Files.readAllLines(Paths.get(messages));
        for (String line : lines) {
            System.out.println("> " + line);
            // "send " and "call " are both 5 characters; other lines are echoed and otherwise
            // ignored.
            if (line.startsWith("send "))
                activity.OnGameMessage(line.substring(5));
            else if (line.startsWith("call "))
                System.out.println("returned: " + activity.CallNativeInterface(line.substring(5)));
            // Lets posted work finish before printing what arrived.
            shadowOf(Looper.getMainLooper()).idle();
            printReceived();
        }
    }

    private void printReceived()
    {
        List<String> received = GameLog.messages();
        for (; printed < received.size(); printed++)
            System.out.println("game received: " + received.get(printed));
    }
}
