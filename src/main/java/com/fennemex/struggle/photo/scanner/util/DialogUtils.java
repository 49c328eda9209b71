/*
 * Builds AlertDialogs for an Activity without showing them, so callers must call show() on the
 * result. The confirm dialog passes the caller's listener to the positive button, and its cancel
 * button only dismisses. The input dialog raises the soft keyboard once shown, hides it again on
 * either button, and hands the typed text to the callback only on confirm.
 */
package com.fennemex.struggle.photo.scanner.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.util2.KeyboardUtils;

/**
 * 对话框工具类
 */
public class DialogUtils {
    
    /**
     * 创建确认对话框
     */
    public static AlertDialog showConfirmDialog(Activity activity, String title, String message, 
        String positiveButtonText, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonText, positiveListener);
        // The negative button always uses the cancel string resource and does nothing beyond
        // closing the dialog.
        builder.setNegativeButton(activity.getString(R.string.cancel), 
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        return builder.create();
    }
    
    /**
     * 创建输入对话框
     */
    public static AlertDialog showInputDialog(final Activity activity, String title, 
        String initialText, final InputCallback<String> callback) {
        // Inflated with a null parent because the dialog becomes the view's container through
        // setView.
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_input_content, null);
        final EditText etInput = contentView.findViewById(R.id.etDialogInput);
        
        // A null or empty initial text leaves the field blank; otherwise the cursor goes after the
        // last character, so for "abc" the selection index is 3.
        if (!TextUtils.isEmpty(initialText)) {
            etInput.setText(initialText);
            etInput.setSelection(initialText.length());
        }
        
        AlertDialog dialog = new AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(contentView)
            .setPositiveButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A null callback is allowed, and nothing checks the text, so the callback may
                    // receive an empty string.
                    dialog.dismiss();
                    KeyboardUtils.hideKeyboard(activity, etInput);
                    if (callback != null) {
                        callback.onInput(etInput.getText().toString());
                    }
                }
            })
            .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    KeyboardUtils.hideKeyboard(activity, etInput);
                }
            })
            .create();
            
        // The keyboard is requested in onShow, once the dialog window exists, rather than straight
        // after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                KeyboardUtils.showKeyboard(activity, etInput);
            }
        });
        
        return dialog;
    }
    
    /**
     * 输入回调接口
     */
    public interface InputCallback<T> {
        void onInput(T data);
    }
}
