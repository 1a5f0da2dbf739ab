/*
 * Base React activity that wires in the volume-key debug menu. onCreate builds a LemonDebug and a
 * Util bound to this activity. The key handlers offer each event to LemonDebug first and fall back
 * to the framework only when it is not consumed.
 */
package com.we.lemon.sdk.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactActivity;
import com.we.lemon.sdk.LemonDebug;
import com.we.lemon.sdk.utils.Util;

/**
 * debug 基础的activity 调用方法
 */
public class BaseActivity  extends ReactActivity {
    private Context mContext;
    private BaseActivity ba;
    private Util mUtil;
    public LemonDebug mLemonDebug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mUtil = new Util();
        mUtil.updateAct(this);
        ba = this;
        mContext = getApplicationContext();
        // Created before super.onCreate, so it exists before any key handler runs.
        mLemonDebug = new LemonDebug(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(mLemonDebug.onKeyDown(keyCode,event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        if(mLemonDebug.onKeyUp(keyCode,event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
