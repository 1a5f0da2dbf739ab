// Stand-in for React Native, the host framework of the apps that use this SDK: only what the SDK calls.
package com.facebook.react;

import android.app.Application;

public class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            // Built from the context alone; React Native builds it from this host's packages and
            // settings.
            mReactInstanceManager = new ReactInstanceManager(mApplication);
        }
        return mReactInstanceManager;
    }

    /** The JS bundle to load; null loads the one in the app's assets. */
    protected String getJSBundleFile() {
        return null;
    }
}
