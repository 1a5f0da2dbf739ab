/*
 * The Application under test: one LemonReactNativeHost serves as both the React Native host and
 * the Lemon host, so every path reaches the same instance.
 */
package com.we.lemon.sdk;

import android.app.Application;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.we.lemon.sdk.debug.BaseActivity;

/** The app's part: an Application that takes its bundle from Lemon, and an activity of its own. */
public class TestApp extends Application implements ReactApplication, ILemonReactApplication {
    private final LemonReactNativeHost host = new LemonReactNativeHost(this);

    @Override
    public ReactNativeHost getReactNativeHost() {
        return host;
    }

    @Override
    public LemonReactNativeHost getLemonReactNativeHost() {
        return host;
    }

    public static class AppActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so it applies when the base activity builds
            // its views.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }
}
