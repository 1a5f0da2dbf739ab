/*
 * Provides a hidden debug menu for an activity: holding volume-up long enough opens a list dialog
 * whose entries run registered actions. Labels keep their insertion order in optKeyList, while
 * mOptList maps each label to its action, so the two must be updated together. The hosting
 * activity must forward its key events to onKeyDown and onKeyUp. The constructor registers three
 * default entries.
 */
package com.we.lemon.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.react.ReactApplication;
import com.we.lemon.sdk.debug.IClickCallback;
import com.we.lemon.sdk.debug.IDebugCall;
import com.we.lemon.sdk.debug.QRScan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lemon 热更新版本的debug SDK
 */
public class LemonDebug {
  private String name = "LemonDebugSDK";
  private String rnOptKey = "打开ReactNative调试";
  /**
   * Counts volume-up key-down events since the last key-up, including repeats while the key is
   * held.
   */
  private int pressTimes = 0;
  /**
   * Makes the dialog open only once per press; it is reset on key-up.
   */
  private boolean isTriggered = false;
  /**
   * Maps each label to its action; the label is both the dialog item text and the lookup key.
   */
  private HashMap<String,IDebugCall> mOptList = new HashMap<String,IDebugCall>();
  /**
   * Sets the order of the dialog items; a duplicate label here shows twice, and both items use the
   * latest action in mOptList.
   */
  private List<String> optKeyList = new ArrayList<String>();
  private Activity mActivity;
  public  LemonDebug(Activity mAct) {
    this.mActivity = mAct;
    initDebugOptList();
  }

  public String getName() { return name; }

  /**
   * Starts QRScan with isOpenQR true, so it launches the scanner right away.
   */
  public void openQRCode() {
    Intent intent = new Intent(mActivity, QRScan.class );
    intent.putExtra("isOpenQR", true);
    mActivity.startActivity(intent);
  }

  /**
   * Opens the same screen with scanning off, leaving only manual address entry.
   */
  public void openPageInput() {
    Intent intent = new Intent(mActivity, QRScan.class );
    intent.putExtra("isOpenQR", false);
    mActivity.startActivity(intent);
  }

  /**
   * 初始化debug 打开选项，以及触发地址，优先打开以及针对rn 打开的触发事件
   **/
  private void initDebugOptList() {
    // Registration order fixes the dialog order: scanner, address entry, then the React Native
    // developer menu.
    this.addDebugOpt("打开二维码扫描", new IDebugCall() {
      @Override
      public void callAction() {
        Log.d("openQRCode","openQRCode 打开二维码扫描: ");
          openQRCode();
      }
    });
    this.addDebugOpt("打开地址编辑", new IDebugCall() {
      @Override
      public void callAction() {
        Log.d("open page input ","open page input 打开地址编辑: ");
        openPageInput();
      }
    });
    // Registered under rnOptKey, so updateRNAction can later swap its action while the entry keeps
    // its position.
    this.addDebugOpt(rnOptKey, new IDebugCall() {
      @Override
      public void callAction() {
        Log.d("open rn debug options ","打开ReactNative调试: ");
        if(mActivity == null) {
          Log.d("open rn debug options ","不是正常的activity ");
          return;
        }
        final Activity currentActivity = mActivity;
        // The developer options dialog is shown on the UI thread, and the application must
        // implement ReactApplication or the cast fails.
        currentActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            ((ReactApplication) currentActivity.getApplication()).getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
          }
        });
      }
    });
  }
  /**
   * Appends the label to the end of the list and maps it; reusing a label adds a second list item
   * and replaces the earlier action.
   */
  public void addDebugOpt(String key,IDebugCall action) {
    this.optKeyList.add(this.optKeyList.size(),key);
    this.mOptList.put(key, action);
  }

  /**
   * Replaces only the mapped action; the label stays in optKeyList, so the entry keeps its place
   * in the dialog.
   */
  public void updateRNAction(IDebugCall action) {
    this.mOptList.remove(rnOptKey);
    this.mOptList.put(rnOptKey, action);
  }

  /**
   * Sets a static field, so the callback applies to every QRScan screen opened afterward,
   * whichever LemonDebug instance set it.
   */
  public void updateBtnClickCallback(IClickCallback action) {
    QRScan.mCallback = action;
  }
  /**
   * 监听keyup 事件，重置按键计数
   **/
  public boolean onKeyUp(int keyCode,KeyEvent event) {
    // Releasing volume-up resets the counter and the trigger flag and consumes the up event by
    // returning true; other keys pass through.
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        pressTimes = 0;
        isTriggered = false;
        return true;
      default:
          break;
    }
    return false;
  }
  /**
   * 监听keydown，触发需要显示的地方
   **/
  public boolean onKeyDown(int keyCode,KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
          // Trace: key-down events one to six raise pressTimes to 6 and return false, so the
          // system still handles them. The seventh finds 6 > 5, opens the dialog once, and every
          // later down event is consumed until key-up.
          if(pressTimes > 5) {
            if(!isTriggered) {
              Log.d("KEYCODE_VOLUME_UP","onKeyDown KEYCODE_VOLUME_UP: 长按");
              showDebugOpts();
              isTriggered = true;
            }
            return true;
          }else {
            pressTimes++;
          }
          break;
      default:
          break;
    }
    return false;
  }

  /**
   * Copies the labels into an array in list order, so dialog indices line up with labels.
   */
  private String[] getDebugOpts(List<String> optKeys) {
    String[] resKeys = new String[optKeys.size()];
    return  optKeys.toArray(resKeys);
  }

  /**
   * 弹出选项
   */
  public void  showDebugOpts() {
    // The options array is a snapshot taken when the dialog opens; the clicked index picks a
    // label, and the label looks up its current action in mOptList.
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    // 指定下拉列表的显示数据
    final String[] options = getDebugOpts(optKeyList);
    // 设置一个下拉的列表选择项
    builder.setItems(options, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        mOptList.get(options[which]).callAction();
      }
    });
    builder.create().show();
  }

}
