/*
 * Calls each AndroidNDKHelper callback once and reads back the message the game received, checking
 * the method name and the fields it carries.
 */
package com.zy.common.easySdk;

import static org.junit.Assert.*;

import com.zy.common.unity.GameLog;
import com.zy.common.unity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidNDKHelperTest
{
    @Test
    public void eachHelperSendsOneMessage() throws Exception
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        AndroidNDKHelper.OnGetToken(2, "tok", "open1", "nick", "1", "http://localhost/h.png");
        assertEquals("open1", GameLog.last("OnGetToken").getString("openid"));
        AndroidNDKHelper.OnLoginSucc(2, "u1", "tok", "name", "pw");
        // Login success nests the uid under data and reports code 0, while OnLoginFailed passes
        // its code 2 through unchanged.
        assertEquals("u1", GameLog.last("OnLoginFinish").getJSONObject("data").getString("uid"));
        assertEquals(0, GameLog.last("OnLoginFinish").getInt("code"));
        AndroidNDKHelper.OnLoginFailed(2, 2, "cancel");
        assertEquals(2, GameLog.last("OnLoginFinish").getInt("code"));
        AndroidNDKHelper.OnPayFinish(2, 0, "ok");
        assertEquals(0, GameLog.last("OnPayFinish").getInt("code"));
        AndroidNDKHelper.OnShareFinish(2, 1, "no");
        assertEquals(1, GameLog.last("OnShareFinish").getInt("code"));
        // OnJoinRomm, spelled so, sends OnJoinRoom with the room card string.
        AndroidNDKHelper.OnJoinRomm("99");
        assertEquals("99", GameLog.last("OnJoinRoom").getString("roomcard"));
        // Six calls leave exactly six messages, so each helper sends one message and only one.
        assertEquals(6, GameLog.messages().size());
    }
}
