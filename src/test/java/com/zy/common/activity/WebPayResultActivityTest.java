/*
 * Checks the web pay return path: the activity opened by a pay-page link must finish, and it must
 * pass a well-formed result to the game as OnWebPayResult.
 */
package com.zy.common.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.zy.common.unity.GameLog;
import com.zy.common.unity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPayResultActivityTest
{
    /**
     * Sets up MainActivity, then opens WebPayResultActivity with a VIEW intent for the given URI
     * and returns it.
     */
    private WebPayResultActivity returnFromPayPage(String uri)
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        return Robolectric.buildActivity(WebPayResultActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    @Test
    public void payResultReachesGame() throws Exception
    {
        assertTrue(returnFromPayPage("zhenyaodeng://webpay?result=3&order=A1").isFinishing());
        assertEquals(3, GameLog.last("OnWebPayResult").getInt("result"));
    }

    @Test
    public void malformedResultIsDropped()
    {
        // Without an order parameter the link is dropped: the activity still finishes, but the
        // game receives nothing.
        assertTrue(returnFromPayPage("zhenyaodeng://webpay?result=3").isFinishing());
        assertTrue(GameLog.messages().isEmpty());
    }
}
