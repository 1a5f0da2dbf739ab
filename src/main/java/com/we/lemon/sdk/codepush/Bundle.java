/*
 * Forwards code-push operations: downloads and the bundle path go to an HttpRequest built from the
 * context, and unzipping goes to FileUtils.unzipFile with the zip path wrapped in a File.
 */
package com.we.lemon.sdk.codepush;

import android.content.Context;

import com.we.lemon.sdk.utils.http.HttpRequest;
import com.we.lemon.sdk.utils.http.IProgressCallback;

import java.io.File;

public class Bundle {
	private HttpRequest mHttpRequest;
	public Bundle(Context mCtx) {
		mHttpRequest = new HttpRequest(mCtx);
	}

	public String getBundlePath() {
		return mHttpRequest.getLemonBundlePath();
	}
	/**
	 * 根据 url 下载压缩包
	 */
	public void savePackage(String url ,IProgressCallback callback) throws Exception {
		mHttpRequest.downloadPackage(url, callback);
	}

	/**
	 * 解压压缩包
	 */
	public void unzipPackage(String zipFile,String dest) throws Exception {
		FileUtils.unzipFile(new File(zipFile), dest);
	}
}
