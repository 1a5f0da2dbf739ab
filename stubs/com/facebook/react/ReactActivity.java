// Stand-in for React Native, the host framework of the apps that use this SDK: only what the SDK calls.
package com.facebook.react;

import android.app.Activity;

/**
 * Empty here; React Native's class hosts a React root view.
 */
public class ReactActivity extends Activity {
}
