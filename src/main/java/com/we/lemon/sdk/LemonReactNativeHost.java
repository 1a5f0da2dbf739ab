/*
 * Serves React Native the index.android.bundle from LemonCodePush's bundle path when that file
 * exists, and otherwise leaves the choice to the parent host.
 */
package com.we.lemon.sdk;

import android.app.Application;

import com.facebook.react.ReactNativeHost;

import java.io.File;

/**
 * 加载 Lemon 热更新 bundle 的 ReactNativeHost，没有更新时用 assets 里的 bundle
 */
public class LemonReactNativeHost extends ReactNativeHost {
    public LemonReactNativeHost(Application application) {
        super(application);
    }

    @Override
    protected String getJSBundleFile() {
        // The path is checked on every call, so a bundle unzipped after the host was made is found
        // the next time the host asks.
        File bundleFile = new File(new LemonCodePush(getApplication()).getBundlePath(), "index.android.bundle");
        if (bundleFile.exists()) {
            return bundleFile.getAbsolutePath();
        }
        return super.getJSBundleFile();
    }
}
