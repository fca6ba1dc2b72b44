package com.kk.xx.yun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * Asks before an ad starts an app download. The info address is shown as the message; confirm and
 * cancel are handed to the callback. In silent mode show() confirms without asking.
 */
public class DownloadConfirmDialog {
    private final Activity activity;
    private final String infoUrl;
    private final DownloadConfirmCallBack callBack;
    private boolean silentMode = false;

    public DownloadConfirmDialog(Activity activity, String infoUrl, DownloadConfirmCallBack callBack) {
        this.activity = activity;
        this.infoUrl = infoUrl;
        this.callBack = callBack;
    }

    public void setSilentMode() {
        silentMode = true;
    }

    public void show() {
        if (silentMode) {
            callBack.onConfirm();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(infoUrl);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.onConfirm();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.onCancel();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
}
