/*
 * Thin entry point over Bundle. Each call forwards to it, so downloadPackage returns before the
 * download finishes, and getBundlePath names the directory that a downloaded zip is extracted
 * into.
 */
package com.we.lemon.sdk;

import android.content.Context;

import com.we.lemon.sdk.codepush.Bundle;
import com.we.lemon.sdk.utils.http.IProgressCallback;

public class LemonCodePush {
    private Bundle mBundle;
    public  LemonCodePush(Context mCtx) {
        this.mBundle = new Bundle(mCtx);
    }
    public void downloadPackage(String url, IProgressCallback callback) throws Exception {
        mBundle.savePackage(url, callback);
    }
    public String getBundlePath() {
        return mBundle.getBundlePath();
    }
    public void unzipPackage(String zipFile, String dest) throws Exception {
        mBundle.unzipPackage(zipFile, dest);
    }

}
