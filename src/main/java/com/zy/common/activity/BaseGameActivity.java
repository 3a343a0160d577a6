/*
 * Base activity that, on creation, reads an operation code from its launch intent and hands it to
 * the subclass's login, logout or pay hook, then empties the intent's extras.
 */
package com.zy.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zy.common.easySdk.MessageConst;

/**
 * 需要处理login  pay activity类需要继承这个类
 */
public abstract class BaseGameActivity extends Activity {
    private final static String TAG = "BaseGameActivity";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d(TAG, "onCreate");
        
        Bundle bundle = getIntent().getExtras();
        int oper = bundle.getInt(MessageConst.OperType);
        
        switch(oper) {
        case MessageConst.OperLogin:
        	DoLogin();
        	break;
        case MessageConst.OperLogout:
        	DoLogout();
        	break;
        case MessageConst.OperPay:
            String sPayParam = bundle.getString(MessageConst.OperParam);

            DoPay(sPayParam);
        	break;
        }
        
        //清空数据
        Bundle nullBundle = new Bundle();
        // With the extras replaced by an empty bundle, a later read of this intent, such as
        // onCreate running again, gets 0 from getInt and matches no case, so the operation is not
        // repeated.
        getIntent().replaceExtras(nullBundle);
    }
    
    protected abstract void DoLogin();
    protected abstract void DoLogout();
    protected abstract void DoPay(String sPayParam);

}
