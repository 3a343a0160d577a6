/*
 * Copies a JSON field to the Android clipboard and reads plain text back from it, through a single
 * lazily created instance. The constructor takes its Context from MainActivity.mainActivity and
 * stores the ClipboardManager in a static field that both methods use. getInstance must be called
 * before either method. Reads report failure with the text "null" instead of throwing.
 */
package com.zy.common.unity;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class ClipboardTools
{
    /**
     * Set on the first getInstance call, which does no locking.
     */
    static ClipboardTools mInstance;
    private static final String TAG = "ClipboardTools";

    /**
     * Replaced each time an instance is constructed; GetTextFromClipboard checks it for null
     * before use.
     */
    public static ClipboardManager clipboard=null;

    //实例化上下文指针
    private Context activity;

    private ClipboardTools()
    {
        Log.e(TAG, "ClipboardTools....");
        activity = MainActivity.mainActivity;

        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipboardTools getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new ClipboardTools();
        }
        return mInstance;
    }

    public void CopyTextToClipboard(JSONObject json)
    {
        // Gives a calling thread that has no Looper its own before the clipboard is touched; a
        // thread that already has one is left as is.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            Looper.prepare();
        }

        // If the JSON has no "room" key, getString throws, the exception is printed, and an empty
        // string is still copied, replacing the previous clip.
        String text= "";
        try {
            text = json.getString("room");
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        ClipData textCd = ClipData.newPlainText("data", text);
        clipboard.setPrimaryClip(textCd);

        Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    }

    /**
     * Returns the literal text "null", not a null reference, when there is no clipboard, no clip,
     * or a clip that is not plain text, so callers must compare against that text.
     */
    public String GetTextFromClipboard() {
        Log.e(TAG, "getTextFromClipboard");
        String text = "null";

        if (clipboard == null) {
            Log.e(TAG, "clipboard is null!!!!");
            return "null";
        }
        if (!clipboard.hasPrimaryClip()) {
            Log.e(TAG, "!clipboard.hasPrimaryClip()");
            return "null";
        }

        if (!clipboard.getPrimaryClipDescription().hasMimeType(
                ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            Log.e(TAG,
                    "!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)");
            return "null";
        }

        // Every check here has already passed, because each one above returns early; only the
        // first item of the clip is read.
        if ((clipboard != null) && (clipboard.hasPrimaryClip())
                && (clipboard.getPrimaryClipDescription().hasMimeType(
                ClipDescription.MIMETYPE_TEXT_PLAIN))) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            text = item.getText().toString();
        }
        return text;
    }
}
