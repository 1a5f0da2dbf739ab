/*
 * Mirrors OkHttp's Callback, so HttpRequest's get and post can forward outcomes to callers.
 */
package com.we.lemon.sdk.utils.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface IRequestCall {
	    void onFailure(Call call, IOException e);
	    void onResponse(Call call, Response res);
}
