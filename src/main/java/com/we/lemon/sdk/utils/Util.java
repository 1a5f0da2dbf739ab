/*
 * Holds small helpers: a path joiner, and a two-button dialog bound to a remembered activity that
 * must first be set by updateAct or passed to showDialog.
 */
package com.we.lemon.sdk.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.io.File;

public class Util {
    /**
     * Joins the paths with java.io.File; for example, "/data/files" and "LemonSDK" give
     * "/data/files/LemonSDK".
     */
    public static String appendPathComponent(String basePath, String appendPathComponent) {
        return new File(basePath, appendPathComponent).getAbsolutePath();
    }
    private Activity currAct;
    public void updateAct(Activity act){
        currAct = act;
    }

    public void showDialog(String msg, Activity... acts) throws Exception {
        // A passed activity replaces the remembered one for later calls too; any further arguments
        // are ignored.
        if(acts.length > 0 ) {
            currAct = acts[0];
        }
        if(currAct == null) {
            throw new Exception("需要Activity参数预先设置");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(currAct);
        builder.setMessage(msg);
        builder.setTitle("提示");
        // Both buttons only dismiss the dialog; no choice is reported back.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
