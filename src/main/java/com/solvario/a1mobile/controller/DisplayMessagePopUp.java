/*
 * Builds the message dialog from the static fields of MessagePopUpData and reports the user's
 * choice to native code through NativeIf.notifyMessageWindowResult, along with mUser_arg. Before
 * building, it dismisses any open password or message dialog, so only one such popup is visible at
 * a time. The message type decides the buttons: OK and Cancel, or OK alone. The new dialog is
 * stored back in MessagePopUpData.mDialog and mPopUp is cleared. onCancel maps a back-press or
 * outside touch to a result that depends on the same type.
 */
package com.solvario.a1mobile.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.data.MessagePopUpData;
import com.solvario.a1mobile.data.PassWordPopUpData;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class DisplayMessagePopUp extends DialogFragment {
    private static final String tag = "DisplayMessagePopUp";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        /* Put up dialog */
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = null;

        // Runs before mDialog is replaced below, so the old message dialog can still be found and
        // closed.
        if (PassWordPopUpData.mDialog != null && PassWordPopUpData.mDialog.isShowing()) {
        	PassWordPopUpData.mDialog.dismiss();
        }
        if (MessagePopUpData.mDialog != null && MessagePopUpData.mDialog.isShowing()) {
        	MessagePopUpData.mDialog.dismiss();
        }
        // An OK/Cancel popup reports BUTTON_ID_OK or BUTTON_ID_CANCEL, while a confirm popup has
        // only OK.
        switch (MessagePopUpData.mType) {
            case Setting.MSGPOP_ID_OKCANCEL:
                builder.setPositiveButton(R.string.OK,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // The callback reads mUser_arg when clicked, not when built, so it
                                // sends whatever value the static field holds at that time.
                                NativeIf.notifyMessageWindowResult(Setting.BUTTON_ID_OK, MessagePopUpData.mUser_arg);
                                LogWrapper.i(10, tag, "DisplayMessagePopUp onCreateDialog OK"
                                        + " user_arg=" + MessagePopUpData.mUser_arg);
                            }
                        }
                        );
                builder.setNegativeButton(R.string.CANCEL,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                NativeIf.notifyMessageWindowResult(Setting.BUTTON_ID_CANCEL, MessagePopUpData.mUser_arg);
                                LogWrapper.i(10, tag, "DisplayMessagePopUp onCreateDialog CANCEL"
                                        + " user_arg=" + MessagePopUpData.mUser_arg);
                            }
                        }
                        );
                break;
                
            case Setting.MSGPOP_ID_CONFIRM:
                builder.setPositiveButton(R.string.OK,
                        new DialogInterface.OnClickListener() {
        
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                NativeIf.notifyMessageWindowResult(Setting.BUTTON_ID_OK, MessagePopUpData.mUser_arg);
                                LogWrapper.i(10, tag, "DisplayMessagePopUp onCreateDialog CONFIRM"
                                        + " user_arg=" + MessagePopUpData.mUser_arg);
                            }
                        }
                        );
                break;
                
            default:
                // Unknown types return before any layout is built, leaving
                // MessagePopUpData.mDialog and mPopUp unchanged.
                return null;
        }

        LayoutInflater factory = getActivity().getLayoutInflater();
        layout = factory.inflate(R.layout.message_dlg, null);

        if (layout != null) {
            /******************
             * MSG
             ******************/
            TextView msg = (TextView) layout.findViewById(R.id.msg);
            // The message is set only when it is non-empty and the view exists; otherwise the text
            // from the layout stays.
            if (TextUtils.isEmpty(MessagePopUpData.mMsg) == false) {
                if (msg != null) {
                    msg.setText(Utility.convertPopUpString(MessagePopUpData.mMsg));
                }
            }

            builder.setView(layout);
            // Stored so the next call of this method, or other code, can dismiss this dialog.
            MessagePopUpData.mDialog = builder.create();
        } else {
            LogWrapper.w(10, tag, "message_dlg null");
            MessagePopUpData.mDialog = null;
        }
        // Cleared on both the success and the null-layout path.
        MessagePopUpData.mPopUp = false;
        return MessagePopUpData.mDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Both branches below overwrite this starting value.
        int ok_cancle = Setting.BUTTON_ID_CANCEL;
        if(Setting.MSGPOP_ID_OKCANCEL == MessagePopUpData.mType){
        	ok_cancle = Setting.BUTTON_ID_CANCEL;
        }else{
        	ok_cancle = Setting.BUTTON_ID_OK;
        }
        NativeIf.notifyMessageWindowResult(ok_cancle, MessagePopUpData.mUser_arg);
        LogWrapper.i(10, tag, "DisplayPasswordPopUp onCancel ok_cancel=" + ok_cancle
                + " user_arg=" + MessagePopUpData.mUser_arg);
    }
}
