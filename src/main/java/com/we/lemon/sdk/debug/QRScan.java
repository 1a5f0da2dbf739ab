/*
 * Screen for entering an address by hand or from a QR scan and handing it to the static callback.
 * When the isOpenQR extra is true, onCreate launches the ZXing scanner right away.
 * onActivityResult copies a scanned result into the text field, and pressing the button passes the
 * field's text to mCallback and closes the screen.
 */
package com.we.lemon.sdk.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.we.lemon.sdk.R;

public class QRScan extends Activity  {
    private QRScan qs;
    private IntentIntegrator integrator;
    private EditText openUri;
    private Intent currIntent;
    /**
     * Static, so it is shared by all instances and set from LemonDebug.updateBtnClickCallback;
     * when it is null, the button only closes the screen.
     */
    public static IClickCallback mCallback;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);
        currIntent = getIntent();
        // Defaults to false, so a launch without the extra shows only manual entry.
        Boolean  isOpenQr = currIntent.getBooleanExtra("isOpenQR",false);
        openUri = findViewById(R.id.scan_res);
        qs = this;
        if(isOpenQr) {
            integrator = new IntentIntegrator(this);
            integrator.initiateScan();
        }
        Button btn = findViewById(R.id.grape_btn_openUri);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null) {
                    mCallback.callback(String.valueOf(openUri.getText()));
                }
                QRScan.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for results the scanner did not produce, and those go to the default
        // handling; null contents means the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null) {
            if(result.getContents() == null) {
                Toast.makeText(this, "扫描取消", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                openUri.setText(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
