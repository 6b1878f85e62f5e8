/*
 * Lets the user pick a certificate file, enter its password and a PAC, and saves the three values
 * to ConfigStore only after the certificate loads with that password. The fields are prefilled
 * from ConfigStore on creation. The picker result comes back through onActivityResult, which turns
 * the content URI into a file path for the path field. Confirming validates, test-loads the file
 * and finishes with RESULT_OK; back finishes with RESULT_CANCELED.
 */
package cn.valririo.www.valririo_pos_android_new.activity.fjInvoice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.valririo.www.fjInvoice.VSDCApiProxy;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

import dimen.UriPathResolver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import config.ConfigStore;

import logging.AppLog;

public class CertificateSelectActivity extends BaseActivity {

    private EditText certPathEt;
    private EditText passwordEt;
    private EditText pacEt;
    private ImageView certSelectIv;
    private TextView backTv;
    private Button confirmBtn;
    /**
     * Request code for the file picker; onActivityResult accepts a result only when it matches
     * this value.
     */
    private final int requestCode = 10086;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fj_invoice_activity_cert_select);
        initViews();
    }

    private void initViews() {
        backTv = findViewById(R.id.back_tv);
        certPathEt = findViewById(R.id.path_et);
        certSelectIv = findViewById(R.id.cert_select_iv);
        passwordEt = findViewById(R.id.password_et);
        pacEt = findViewById(R.id.pac_et);
        confirmBtn = findViewById(R.id.confirm_btn);
        // Stored values are filled in only when non-null; otherwise the layout's defaults stay.
        String path = ConfigStore.getCertPath();
        String password = ConfigStore.getCertPassword();
        String pac = ConfigStore.getCertPac();
        if (path != null)
            certPathEt.setText(path);
        if (password != null)
            passwordEt.setText(password);
        if (pac != null)
            pacEt.setText(pac);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, and a path that cannot be resolved leaves the field
        // unchanged.
        if (data != null) {
            if (requestCode == this.requestCode && resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String filePath = UriPathResolver.getInstance(this).getPath(uri);
                if (!TextUtils.isEmpty(filePath))
                    certPathEt.setText(filePath);
            }
        }
    }

    public void onBackClicked(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onCertSelect(View view) {
        AppLog.log("dev", "onCertSelect");
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for a file of any type that can be opened
        // as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, requestCode);
    }

    public void onConfirmClicked(View view) {
        AppLog.log("dev", "onConfirmClicked");
        String certPath = certPathEt.getText().toString();
        String password = passwordEt.getText().toString();
        String pac = pacEt.getText().toString();
        // Checks run path, password, PAC in that order and stop at the first empty field with its
        // own toast; whitespace-only input counts as filled.
        if (certPath.length() == 0) {
            showToast("Select the Certificate first!");
            return;
        }
        if (password.length() == 0) {
            showToast("Enter password first!");
            return;
        }
        if (pac.length() == 0) {
            showToast("Enter PAC first!");
            return;
        }
        // The proxy is a local and is dropped after the load, so the call acts as a check: the
        // three values are saved only if loading the file with this password throws nothing.
        VSDCApiProxy vsdcApiProxy = new VSDCApiProxy();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(certPath);
            vsdcApiProxy.loadCertificate(inputStream, password);
            inputStream.close();
            showToast("Save successful!");
            ConfigStore.setCertPath(certPath);
            ConfigStore.setCertPassword(password);
            ConfigStore.setCertPac(pac);
            setResult(RESULT_OK);
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
            showToast(e.getMessage());
        } finally {
            // The stream is closed here whatever happened, which covers the case where loading
            // threw before the earlier close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
