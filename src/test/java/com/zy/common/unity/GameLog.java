package com.zy.common.unity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Reads what the game received: the Unity stand-in logs each message under the tag "Unity". */
public class GameLog
{
    public static List<String> messages()
    {
        List<String> ret = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            ret.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        return ret;
    }

    // the parameters of the last message of that name, or null when none came
    public static JSONObject last(String method) throws Exception
    {
        JSONObject ret = null;
        for (String message : messages()) {
            // Every logged message must be JSON with a method_name, or this throws.
            JSONObject json = new JSONObject(message);
            if (method.equals(json.getString("method_name")))
                ret = json.getJSONObject("method_params");
        }
        return ret;
    }
}
