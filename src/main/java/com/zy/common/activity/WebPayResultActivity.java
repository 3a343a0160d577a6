/*
 * Receives a payment-result link, passes the result code it carries to the game as an
 * OnWebPayResult message, and closes itself at once.
 */
package com.zy.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zy.common.easySdk.AndroidNDKHelper;

import org.json.JSONObject;

/**
 * 网页支付回调用的
 */
public class WebPayResultActivity extends Activity {
    private final static String TAG = "WebPayResultActivity";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        Log.d(TAG, getIntent().getScheme());
        Log.d(TAG, getIntent().getDataString());


        ProcessResultFromDataString(getIntent().getDataString());

        finish();
    }

    // 解析数据内容：取 "=" 与 "&" 之间的结果码
    private void ProcessResultFromDataString(String strData) {
        try{
            // Takes the text between the first '=' and the first '&': for "result=0&id=7" that is
            // "0", sent as {"result":0}. With no '&', an '&' before the '=', or a non-integer
            // value, the exception is caught and nothing is sent.
            int nStart = strData.indexOf("=");//要获取=后的值
            int nEnd = strData.indexOf("&");
            String sValue = strData.substring(nStart+1, nEnd);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", Integer.parseInt(sValue));
            AndroidNDKHelper.SendMessageWithParameters("OnWebPayResult", jsonObject);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
