package com.fennemex.struggle.photo.scanner.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;

/**
 * Modal, indeterminate progress dialog showing an optional message. Only dismissing the fragment
 * from code closes it.
 */
@SuppressLint("ValidFragment")
public class ProgressDialogFragment extends DialogFragment {

    public String message;
    public ProgressDialogFragment(String message) {
        this.message = message;
    }

    /** The form the framework recreates a restored dialog with. */
    public ProgressDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog has no work behind it: that belonged to the screen it was shown on,
        // which is gone. Left up, nothing would ever close it.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        if (!TextUtils.isEmpty(message)){
            dialog.setMessage(message);
        }

        // Neither the back key nor a touch outside can cancel it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // 监听返回事件
        dialog.setOnKeyListener(new ProgressDialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Consumes every back key event, both down and up, so the system never sees it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }
}
