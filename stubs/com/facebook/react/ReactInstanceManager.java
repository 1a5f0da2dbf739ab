// Stand-in for React Native, the host framework of the apps that use this SDK: only what the SDK calls.
package com.facebook.react;

import android.content.Context;
import android.widget.Toast;

public class ReactInstanceManager {
    private final Context mContext;

    ReactInstanceManager(Context context) {
        mContext = context;
    }

    public void showDevOptionsDialog() {
        // This stub only shows a toast; React Native's manager opens its dev menu when dev support
        // is on.
        Toast.makeText(mContext, "React Native dev options", Toast.LENGTH_SHORT).show();
    }
}
