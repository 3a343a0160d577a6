/*
 * Forwards JSON strings to the Unity scene by calling UnitySendMessage on the GameObject and
 * method named at construction. Both names stay fixed for the life of the instance.
 */
package com.zy.common.unity;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.zy.common.easySdk.IGameMessageTransfer;

public class UnityMessageTransfer implements IGameMessageTransfer
{
    private String _recvGoName;       // unity的接收对象的GameObject命名
    private String _recvMethodName;   // unity的接收对象的的方法名

    private static String TAG = "UnityMessageTransfer";

    public UnityMessageTransfer(String msgReceiverName, String recvMethodName)
    {
        _recvGoName = msgReceiverName;           // unity的接收对象的GameObject命名
        _recvMethodName = recvMethodName;       // unity的接收对象的的方法名
    }

    @Override
    public void SendGameMessageWithParameters(String jsonstr)
    {
        Log.d(TAG, "SendGameMessageWithParameters: " + jsonstr);
        // The payload is passed unchanged as the single string argument.
        UnityPlayer.UnitySendMessage(_recvGoName, _recvMethodName, jsonstr);
    }
}
