/*
 * Performs HTTP work for the SDK and owns its storage layout under the app's files directory. get
 * and post build requests through buildRequest and hand OkHttp's asynchronous result to an
 * IRequestCall. downloadPackage runs savePackage on a background AsyncTask, which streams the
 * response to LemonSDK/download/download.zip, checks its length, and unzips it into
 * LemonSDK/bundle when its first four bytes match the expected constant. getLemonBundlePath gives
 * callers that same bundle directory.
 */
package com.we.lemon.sdk.utils.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.we.lemon.sdk.codepush.FileUtils;
import com.we.lemon.sdk.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class HttpRequest {
	/**
	 *  应用获取到的http 请求执行器
	 *  可以post get 必要的body 数据等
	 */
	private String host;
	private OkHttpClient mClient;
	private boolean mShuttingDown;
	private Context mContext;
	private String mlemonPrefix="LemonSDK";
	private String mDownloadPrefix="download";
	private String mBundlePrefix="bundle";
	private String mlemonRoot;
	private String mDefaultUserAgent;
	private String saveZipName = "download.zip";
	/**
	 * 262144 bytes, used both as the read chunk size and as the output buffer size.
	 */
	private int buffSize = 256*1024;
	private HttpRequest mHttpRequest;
	private String mSaveDir;

	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	public  HttpRequest(Context mCtx) {
		mContext = mCtx;
		// The app's internal files directory; every SDK path hangs off it, for example
		// <files>/LemonSDK/bundle.
		mlemonRoot = mContext.getFilesDir().getAbsolutePath();
		mDefaultUserAgent="Lemon/5.0;WEFE";
		mClient = new OkHttpClient();
		mHttpRequest = this;
	}
	/**
	 * buildRequest ignores the empty body passed here, because "get" produces a GET without a
	 * body. The callbacks run on OkHttp's worker thread, not the UI thread.
	 */
	public void get(String url, HashMap<String,String> headers, final IRequestCall cb) {
			Request req = buildRequest(url,"get",headers,new RequestBody() {
				@Override
				public MediaType contentType() {
					return null;
				}

				@Override
				public void writeTo(BufferedSink sink) throws IOException {

				}
			});
			Call call = this.mClient.newCall(req);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					cb.onFailure(call,e);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					cb.onResponse(call,response);
				}
			});
	}
	/**
	 * Each map entry becomes a form-encoded field; body and headers must not be null, because both
	 * are iterated.
	 */
	public void post(String url, HashMap<String,String> headers,HashMap<String,String> body, IRequestCall cb) {
		FormBody.Builder builder = new FormBody.Builder();
		for(Map.Entry<String,String>entry :body.entrySet() ) {
			builder.add(entry.getKey(),entry.getValue());
		}
		RequestBody formBody = builder.build();
		Request req = buildRequest(url ,"post", headers, formBody);
		Call call = this.mClient.newCall(req);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				cb.onFailure(call,e);
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				cb.onResponse(call,response);
			}
		});
	}

	/**
	 * Returns at once, because savePackage runs on the AsyncTask thread. Its exceptions are only
	 * printed there, so failures never reach the caller through this method.
	 */
	public void downloadPackage(final String url ,final IProgressCallback progressCallback) throws Exception {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					savePackage(url,progressCallback);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		asyncTask.execute();
	}
	/**
	 * 根据 url 下载压缩包
	 */
	public void savePackage(String url ,IProgressCallback progressCallback) throws Exception {
		HttpURLConnection connection = null;
		BufferedInputStream bin = null;
		FileOutputStream fos = null;
		BufferedOutputStream bout = null;
		File downloadFile = null;
		boolean isZip = false;
		try {
			URL downloadUrl = new URL(url);
			connection = (HttpURLConnection) downloadUrl.openConnection();
			// This is -1 when the server sends no length; that value is passed to the progress
			// callbacks and skips the size check below.
			long totalBytes = connection.getContentLength();
			long receivedBytes = 0;

			bin = new BufferedInputStream(connection.getInputStream());
			Log.d("保存的文件地址：","保存文件地址："+getLemonDownloadPath());
			File downloadFolder = new File(getLemonDownloadPath());
			// Creates LemonSDK/download if it is missing; the fixed file name means each download
			// overwrites the previous one.
			downloadFolder.mkdirs();
			downloadFile = new File(downloadFolder, saveZipName);
			fos = new FileOutputStream(downloadFile);
			bout = new BufferedOutputStream(fos, buffSize);
			byte[] data = new byte[buffSize];
			// Collects the first four bytes of the stream, which may arrive split across several
			// reads.
			byte[] header = new byte[4];
			int numBytesRead = 0;
			while ((numBytesRead = bin.read(data, 0, buffSize)) >= 0) {
				// Trace: a first read of 2 bytes fills header[0..1]. A next read of 10 bytes
				// starts at offset 2, fills header[2..3] from data[0..1], then breaks. Fewer than
				// 4 bytes in total leave zeros, so isZip stays false.
				if (receivedBytes < 4) {
					for (int i = 0; i < numBytesRead; i++) {
						if ((int) receivedBytes + i < 4) {
							header[(int) receivedBytes + i] = data[i];
						} else {
							break;
						}
					}
				}
				receivedBytes += numBytesRead;
				// Progress is reported after each chunk is buffered, with receivedBytes as the
				// running total.
				bout.write(data, 0, numBytesRead);
				// 回调下载进度
				progressCallback.onResponseProgress(totalBytes,receivedBytes);
			}

			// With a known length, any mismatch fails the download; for example, 900 bytes
			// received against 1000 expected throws, and the written file is left in place and not
			// extracted.
			if (totalBytes != -1 && totalBytes != receivedBytes) {
				throw new Exception("Received " + receivedBytes + " bytes, expected " + totalBytes);
			}
			// Reads the four bytes as a big-endian int and compares it with the constant; only a
			// match sets isZip and leads to extraction.
			isZip = (ByteBuffer.wrap(header).getInt() == 0x504b0304);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The buffered stream is closed before its FileOutputStream, so buffered bytes are
			// flushed to the file. A close failure is wrapped and replaces any exception already
			// in flight.
			try {
				if (bout != null) {
					bout.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (bin != null) {
					bin.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException e) {
				throw new Exception("Error closing IO resources.", e);
			}
		}
		// Extraction runs only after the streams are closed, so the file is complete; a download
		// that is not a zip stays at download.zip.
		if(isZip) {
			FileUtils.unzipFile(downloadFile, getLemonBundlePath());
			FileUtils.deleteFileOrFolderSilently(downloadFile);
		}
	}
    /**
     * The User-Agent goes in first, then the caller's headers; addHeader appends, so a caller's
     * User-Agent is sent alongside the default, not instead of it.
     */
    private void addHeader(HashMap<String,String> headers,Request.Builder builder){
		builder.addHeader("User-Agent", mDefaultUserAgent);
		for(Map.Entry<String,String>entry :headers.entrySet() ) {
			builder.addHeader(entry.getKey(),entry.getValue());
		}
	}

    /**
     * Method names must be exact lowercase matches; anything else, including "get" and null,
     * builds a GET that ignores body, and "head" ignores body too.
     */
    public Request buildRequest(String url,String method,HashMap<String,String> headers,RequestBody body) {
		Request.Builder reqBuilder = new Request.Builder();
    	reqBuilder.url(url);
        addHeader(headers,reqBuilder);
    	if("head".equals(method)) {
			reqBuilder.head();
		}else if("post".equals(method)) {
			reqBuilder.post(body);
		}else if("delete".equals(method)) {
			reqBuilder.delete(body);
		}else if("put".equals(method)) {
			reqBuilder.put(body);
		}else if("patch".equals(method)) {
			reqBuilder.patch(body);
		} else {
			reqBuilder.get();
		}
    	return reqBuilder.build();
	}

	/**
	 * The root is <files>/LemonSDK; the download and bundle paths below are its children.
	 */
	public String getLemonRootPath() {
		return Util.appendPathComponent(mlemonRoot,mlemonPrefix);
	}
	public String getLemonDownloadPath() {
		return Util.appendPathComponent(getLemonRootPath(),mDownloadPrefix);
	}
	public String getLemonBundlePath() {
		return Util.appendPathComponent(getLemonRootPath(),mBundlePrefix);
	}
}
