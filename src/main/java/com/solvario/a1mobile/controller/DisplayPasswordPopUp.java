/*
 * Builds a two-field input dialog from the static fields of PassWordPopUpData and sends the result
 * to native code through NativeIf.notifyInputPassword. Titles and messages are set only when they
 * are non-empty and their views exist. Each input field gets its type, initial text and maximum
 * length from InputFilterUtils. OK sends flag 1 with both entered strings, while the Cancel button
 * and onCancel send flag 0 with empty strings, always along with mUser_arg. The dialog is stored
 * in PassWordPopUpData.mDialog and mPopUp is cleared.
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
import android.widget.EditText;
import android.widget.TextView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.data.PassWordPopUpData;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.InputFilterUtils;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class DisplayPasswordPopUp extends DialogFragment {
    private static final String tag = "DisplayPasswordPopUp";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        /* Put up dialog */
        LayoutInflater factory = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = null;

        layout = factory.inflate(R.layout.password_dlg, null);

        if (layout != null) {
            /******************
             * TITLE
             ******************/
            TextView title1 = (TextView) layout.findViewById(R.id.passwd_title1);
            // Final, so the OK listener can read the typed text when it is clicked.
            final EditText input1 = (EditText) layout.findViewById(R.id.passwd_input1); 
            TextView title2 = (TextView) layout.findViewById(R.id.passwd_title2);
            final EditText input2 = (EditText) layout.findViewById(R.id.passwd_input2);
            
            TextView msg1 = (TextView) layout.findViewById(R.id.passwd_msg1);
            TextView msg2 = (TextView) layout.findViewById(R.id.passwd_msg2);
            
            // A null or empty title or message leaves the text that the layout defines.
            if (TextUtils.isEmpty(PassWordPopUpData.mTitle1) == false) {
                if (title1 != null) {
                    title1.setText(Utility.convertPopUpString(PassWordPopUpData.mTitle1));
                }
            }
            if (TextUtils.isEmpty(PassWordPopUpData.mTitle2) == false) {
                if (title2 != null) {
                    title2.setText(Utility.convertPopUpString(PassWordPopUpData.mTitle2));
                }
            }
            if (TextUtils.isEmpty(PassWordPopUpData.mMsg1) == false) {
                if (msg1 != null) {
                    msg1.setText(Utility.convertPopUpString(PassWordPopUpData.mMsg1));
                }
            }
            if (TextUtils.isEmpty(PassWordPopUpData.mMsg2) == false) {
                if (msg2 != null) {
                    msg2.setText(Utility.convertPopUpString(PassWordPopUpData.mMsg2));
                }
            }
            // Each field is set up only if it was found, using its own input type, initial string
            // and maximum length.
            if(input1 != null){
                InputFilterUtils.setInputFileld(input1, PassWordPopUpData.mInputType1,
                        PassWordPopUpData.mInitStr1, PassWordPopUpData.mMaxLength1);
            }
            if(input2 != null){
                InputFilterUtils.setInputFileld(input2, PassWordPopUpData.mInputType2,
                        PassWordPopUpData.mInitStr2, PassWordPopUpData.mMaxLength2);
            }

            builder.setView(layout);
            builder.setPositiveButton(R.string.OK,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            // A field missing from the layout is sent as an empty string.
                            String input1String = "";
                            String input2String = "";

                            if (input1 != null) {
                                input1String = input1.getText().toString();
                            }
                            if (input2 != null) {
                                input2String = input2.getText().toString();
                            }

                            // Flag 1 marks confirmation and carries both entries; cancel paths
                            // send 0.
                            NativeIf.notifyInputPassword(1, input1String, input2String, PassWordPopUpData.mUser_arg);
                            LogWrapper.i(10, tag, "DisplayPasswordPopUp onCreateDialog mUser_arg="
                                    + PassWordPopUpData.mUser_arg);
                        }
                    }
                    );
            builder.setNegativeButton(R.string.CANCEL,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            // Cancelling sends empty strings so no typed text is passed on.
                            NativeIf.notifyInputPassword(0, "", "", PassWordPopUpData.mUser_arg);
                            LogWrapper.i(10, tag, "DisplayPasswordPopUp onCreateDialog CANCEL user_arg="
                                    + PassWordPopUpData.mUser_arg);
                        }
                    }
                    );
            // Kept so DisplayMessagePopUp can dismiss this dialog before it shows its own.
            PassWordPopUpData.mDialog = builder.create();
        } else {
            LogWrapper.w(10, tag, "passwd_dlg null");
            PassWordPopUpData.mDialog = null;
        }

        // Cleared whether or not the layout could be inflated.
        PassWordPopUpData.mPopUp = false; 
        
        return PassWordPopUpData.mDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        NativeIf.notifyInputPassword(0, "", "", PassWordPopUpData.mUser_arg);
        LogWrapper.i(10, tag, "DisplayPasswordPopUp onCancel CANCEL user_arg="
                + PassWordPopUpData.mUser_arg);

    }
}
