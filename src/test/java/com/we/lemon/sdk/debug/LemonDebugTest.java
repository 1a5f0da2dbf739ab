/*
 * Robolectric tests of the debug menu that BaseActivity exposes as mLemonDebug. Held volume-up
 * presses open a list dialog with three built-in items, followed by any item added with
 * addDebugOpt. Items 0 and 1 start QRScan with isOpenQR set to true or false. Scanning needs an
 * activity that answers the zxing SCAN intent; without one, an install prompt appears, and with
 * one the scanned text lands in scan_res. Item 2 runs the RN action if one is set, otherwise the
 * host's dev options. Custom items run their own lambdas.
 */
package com.we.lemon.sdk.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.EditText;

import com.we.lemon.sdk.R;
import com.we.lemon.sdk.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LemonDebugTest {
    private static final String SCAN = "com.google.zxing.client.android.SCAN";
    private TestApp.AppActivity activity;
    /**
     * A single slot that the lambdas write, so a test can see which one ran last.
     */
    private final String[] called = new String[1];

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(TestApp.AppActivity.class);
        // Added for each test, so this item is always fourth, after the three built-in items.
        activity.mLemonDebug.addDebugOpt("清除缓存", () -> called[0] = "清除缓存");
    }

    private boolean press(int keyCode, int times) {
        boolean consumed = false;
        for (int i = 0; i < times; i++) {
            // Only the last press's result is kept, so the caller learns whether the final press
            // was consumed.
            consumed = activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
        return consumed;
    }

    /** Opens the menu and picks the item at index; returns what the activity started. */
    private Intent pick(int index) {
        activity.mLemonDebug.showDebugOpts();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        // Null when the chosen item started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private QRScan startQRScan(Intent intent) {
        assertEquals(QRScan.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so QRScan's onCreate has already acted on the
        // intent.
        return Robolectric.buildActivity(QRScan.class, intent).setup().get();
    }

    @Test
    public void holdingVolumeUpOpensTheMenu() {
        // Six presses open nothing. The seventh opens the menu, and the eighth is also consumed
        // but shows no second dialog.
        assertFalse(press(KeyEvent.KEYCODE_VOLUME_UP, 6));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(press(KeyEvent.KEYCODE_VOLUME_UP, 2));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertArrayEquals(new CharSequence[] {"打开二维码扫描", "打开地址编辑", "打开ReactNative调试", "清除缓存"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());

        // Releasing the key is consumed and restarts the count, so seven new presses are needed to
        // show a second dialog.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertFalse(press(KeyEvent.KEYCODE_VOLUME_UP, 6));
        assertTrue(press(KeyEvent.KEYCODE_VOLUME_UP, 1));
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // Volume-down never opens the menu, and its release is not consumed.
        assertFalse(press(KeyEvent.KEYCODE_VOLUME_DOWN, 8));
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, null));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void qrScanPutsTheScannedTextInTheAddress() throws Exception {
        Intent intent = pick(0);
        assertTrue(intent.getBooleanExtra("isOpenQR", false));
        startQRScan(intent);
        // With no scanner available, QRScan asks to install one instead of scanning.
        assertEquals("Install Barcode Scanner?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "CaptureActivity");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // Registering this activity for SCAN in the default category makes the scan intent
        // resolvable, so QRScan now starts it for a result.
        packageManager.addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter(SCAN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(scanner, filter);
        QRScan qrScan = startQRScan(intent);
        ShadowActivity shadow = shadowOf(qrScan);
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SCAN, scan.getAction());
        // RESULT_OK with SCAN_RESULT shows a toast with the text and fills scan_res; the cancel
        // below only shows a toast.
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://dev.lemon/a"));
        assertEquals("Scanned: http://dev.lemon/a", ShadowToast.getTextOfLatestToast());
        assertEquals("http://dev.lemon/a", ((EditText) qrScan.findViewById(R.id.scan_res)).getText().toString());
        shadow.receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("扫描取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressEditHandsTheTextToTheCallback() {
        activity.mLemonDebug.updateBtnClickCallback(url -> called[0] = url);
        Intent intent = pick(1);
        // The default here is true, so passing proves the extra was set to false.
        assertFalse(intent.getBooleanExtra("isOpenQR", true));
        QRScan qrScan = startQRScan(intent);
        ((EditText) qrScan.findViewById(R.id.scan_res)).setText("http://dev.lemon/b");
        qrScan.findViewById(R.id.grape_btn_openUri).performClick();
        assertEquals("http://dev.lemon/b", called[0]);
        // The button passes the text to the callback and then finishes QRScan.
        assertTrue(qrScan.isFinishing());
    }

    @Test
    public void reactNativeItemOpensTheDevOptions() {
        // With no RN action set, the item starts no activity and falls back to the host's
        // ReactInstanceManager, whose stub shows this toast.
        assertNull(pick(2));
        assertEquals("React Native dev options", ShadowToast.getTextOfLatestToast());
        // Once an action is set, it replaces the dev options.
        activity.mLemonDebug.updateRNAction(() -> called[0] = "rn");
        pick(2);
        assertEquals("rn", called[0]);
    }

    @Test
    public void customOptionRunsItsAction() {
        pick(3);
        assertEquals("清除缓存", called[0]);
    }
}
