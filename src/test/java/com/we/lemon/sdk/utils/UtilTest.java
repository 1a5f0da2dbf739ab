/*
 * Tests Util's confirm dialog, which has the title 提示, the given message and the buttons 确认 and
 * 取消, and closes when either button is pressed. The activity can be set beforehand with updateAct
 * or passed straight to showDialog. With neither, showDialog throws an exception whose message
 * needsAnActivity checks.
 */
package com.we.lemon.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.we.lemon.sdk.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final TestApp.AppActivity activity = Robolectric.setupActivity(TestApp.AppActivity.class);

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Checks the shown dialog, then presses the button which and sees the dialog close. */
    private static void pressOnLatestDialog(String msg, int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals(msg, text(dialog, android.R.id.message));
        assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(which).performClick();
        // Pending main-looper work runs here, so the dismissal caused by the click has happened
        // before isShowing is read.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsAConfirmDialog() throws Exception {
        Util util = new Util();
        // The activity set here is kept and used by the one-argument showDialog.
        util.updateAct(activity);
        util.showDialog("更新完成");
        pressOnLatestDialog("更新完成", DialogInterface.BUTTON_POSITIVE);
        // A new Util given the activity directly works without updateAct.
        new Util().showDialog("重启应用", activity);
        pressOnLatestDialog("重启应用", DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void needsAnActivity() {
        try {
            new Util().showDialog("更新完成");
            fail();
        } catch (Exception e) {
            assertEquals("需要Activity参数预先设置", e.getMessage());
        }
    }
}
