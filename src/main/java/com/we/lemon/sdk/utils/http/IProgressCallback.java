/*
 * Receives download progress after each chunk; totalBytes is -1 when the length is unknown.
 */
package com.we.lemon.sdk.utils.http;

public interface IProgressCallback {
	void onResponseProgress(long totalBytes,long receivedBytes);
}
