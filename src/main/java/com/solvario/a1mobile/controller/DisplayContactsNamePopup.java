/*
 * Shows a contact name as the title of a simple dialog with an OK button that closes it.
 * newInstance stores the values in the fragment arguments, and onCreateDialog reads them back
 * under the same keys. The built dialog is kept in the static mDialog, which is shared across
 * instances and cleared when this fragment's view is destroyed.
 */
package com.solvario.a1mobile.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.solvario.a1mobile.R;

public class DisplayContactsNamePopup extends DialogFragment {

    public static Dialog mDialog;
    
    public static DisplayContactsNamePopup newInstance(String hatId, String contactsName) {
        DisplayContactsNamePopup f = new DisplayContactsNamePopup();

        Bundle args = new Bundle();
        // These key strings must match the ones read in onCreateDialog exactly, including the
        // spelling of "CONTACS_NAME".
        args.putString("HAT_ID", hatId);
        args.putString("CONTACS_NAME", contactsName);
        f.setArguments(args);
        return f;
    }
        
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String hatId = getArguments().getString("HAT_ID");
        String contactsName = getArguments().getString("CONTACS_NAME");
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(contactsName);
        builder.setPositiveButton(R.string.OK, null);

        // Assigns the static mDialog, which the next line and the return rely on.
        createDialog(builder);
        mDialog.setCanceledOnTouchOutside(true);
        
        return mDialog;
    }

    @Override
    public void onDestroyView() {
        // Clears the shared reference only when it still points at this fragment's dialog, so a
        // dialog made later by another instance is kept.
        if (mDialog == getDialog()) {
            mDialog = null;
        }
        super.onDestroyView();
    }
    
    private static void createDialog(AlertDialog.Builder builder) {
        mDialog = builder.create();
    }

}
