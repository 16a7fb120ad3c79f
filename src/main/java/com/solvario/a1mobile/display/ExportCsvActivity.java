/*
 * Exports call log rows from ExtCallLog to a numbered CSV file in the Download/history folder
 * under external storage. The EXP_MODE extra picks either rows whose type is 2 or all other rows.
 * onCreate sets the mode's file prefix, dialog texts, query selection and preference key.
 * startExportCsvToSdCard then prepares the folder, resets the stored file index when no file of
 * this mode exists, builds the file name and asks for confirmation. Confirming creates
 * ActualExportThread and shows progressDialogFragment, which starts it; the thread writes rows not
 * yet flagged, advances the index, flags the rows and posts a result dialog through mHandler.
 * Shared state lives in static fields so the static dialog fragments and the thread can reach it.
 */
package com.solvario.a1mobile.display;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.ExtCallLog;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.util.LogWrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hosts only dialogs, with no content view of its own; every dialog's OK or cancel ends the
 * activity through CancelListener or onCancel.
 */
public class ExportCsvActivity extends FragmentActivity {

    private static final String LOG_TAG = "ExportCsvActivity";
    private static final String DIR1_NAME = "Download";
    private static final String DIR2_NAME = "history";
    /**
     * Values of the EXP_MODE extra; MODE_DEFAULT, or any value other than the two below, ends in
     * the error dialog.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_SEND = 1;
    private static final int MODE_RECEIVE = 2;
    public static final String EXP_MODE = "EXP_MODE";
    /**
     * Preference keys that hold the index of the next file to write, kept separately for each mode
     * so each mode numbers its own files.
     */
    public static final String OUT_PREF_KEY = "CALLED_EXPID";
    public static final String IN_PREF_KEY = "RECEIVED_EXPID";

    private String mTargetDirectory;
    private String mFileNameExtension;
    private String mFileNamePrefix;
    /**
     * Full path chosen by startExportCsvToSdCard and shown in the confirmation dialog.
     */
    private static String mTargetFileName;
    /**
     * Path the running thread writes to, set by the ActualExportThread constructor and shown in
     * the progress message.
     */
    private static String mExportingFileName;
    private static int mFileIndexMinimum;
    private static int mFileIndexMaximum;
    /**
     * Index read for the current file name; the thread uses it to compute the next stored index.
     */
    private static int mFileExpId;
    private static int mMode;
    private static int mConfirmDialogTitle;
    private static int mConfirmDialogMsg;
    private static int mExportingDialogTitle;
    private static int mExportingDialogMsg;
    private static ProgressDialog mProgressDialog;
    private static ExportCsvActivity mActivity;
    private static String mCallLogSelection;
    private static String mPreferencesKey;
    /**
     * When true, getExpFlg reports every row as not exported, so the whole log is written again
     * after the index was reset.
     */
    private static boolean mExpFlgInit;

    /**
     * Posts Runnables to the looper of the thread that created it; onCreate recreates it on the
     * main thread so dialogs posted from the export thread run there.
     */
    private static Handler mHandler = new Handler();

    private static ActualExportThread mActualExportThread;

    private static PreferencesManager mPref;
    private static CancelListener mCancelListener = new CancelListener();

    /**
     * True only when the "HATID_DISP" setting reads "1"; it enables contact name lookup during
     * export.
     */
    private static boolean	mHatid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extra gives MODE_DEFAULT, which falls to the error branch below.
        mMode = getIntent().getIntExtra(EXP_MODE, MODE_DEFAULT);
        mActivity = this;
        // Static fields outlive the activity instance within the process, so every creation resets
        // them before the mode is applied.
        mTargetFileName = "";
        mExportingFileName = "";
        mFileIndexMinimum = 0;
        mFileIndexMaximum = 0;
        mFileExpId = 0;
        mConfirmDialogTitle = 0;
        mConfirmDialogMsg = 0;
        mExportingDialogTitle = 0;
        mExportingDialogMsg = 0;
        mProgressDialog = null;
        mCallLogSelection = "";
        mPreferencesKey = "";
        mExpFlgInit = false;
        mHandler = new Handler();
        mHatid = false;
        mCancelListener = new CancelListener();

        // Set up file prefix, dialog texts and query selection for the export mode
        if(mMode == MODE_SEND) {
            LogWrapper.d(10, LOG_TAG, "mMode == MODE_SEND.");
            mFileNamePrefix = getString(R.string.config_export_sendcalls_file_prefix);
            mConfirmDialogTitle = R.string.recentSndCalls_exportAll;
            mConfirmDialogMsg = R.string.recentSndCalls_export_message;
            mExportingDialogTitle = R.string.recentSndCalls_exporting_title;
            mExportingDialogMsg = R.string.recentSndCalls_exporting_message;
            // Selection passed straight to the ExtCallLog query; the receive mode below takes the
            // complement, every row whose type is not 2.
            mCallLogSelection = "type = 2";
            mPreferencesKey = OUT_PREF_KEY;
        }
        else if(mMode == MODE_RECEIVE) {
            LogWrapper.d(10, LOG_TAG, "mMode == MODE_RECEIVE.");
            mFileNamePrefix = getString(R.string.config_export_recvcalls_file_prefix);
            mConfirmDialogTitle = R.string.recentRcvCalls_exportAll;
            mConfirmDialogMsg = R.string.recentRcvCalls_export_message;
            mExportingDialogTitle = R.string.recentRcvCalls_exporting_title;
            mExportingDialogMsg = R.string.recentRcvCalls_exporting_message;
            mCallLogSelection = "type != 2";
            mPreferencesKey = IN_PREF_KEY;
        } else {
            // Unknown mode: shows the error dialog and returns before any directory, index or
            // preference setup happens.
            String errStr = "export mode is invalid:" + mMode;
            LogWrapper.w(10, LOG_TAG, errStr);
            new errorDialogFragment().show(getSupportFragmentManager(), null);
            return;
        }
        // Base path only; startExportCsvToSdCard appends the two folder names and overwrites this
        // field with the result.
        mTargetDirectory = Environment.getExternalStorageDirectory().getPath();
        mFileNameExtension = getString(R.string.config_export_calls_file_extension);
        Resources resources = getResources();
        // Inclusive range that the stored file index cycles through after each successful export.
        mFileIndexMinimum = resources.getInteger(R.integer.config_export_file_min_index);
        mFileIndexMaximum = resources.getInteger(R.integer.config_export_file_max_index);
        // Must exist before startExportCsvToSdCard, which may write the index preference.
        mPref = new PreferencesManager(ExportCsvActivity.this);

        startExportCsvToSdCard();

        mHatid = false;
        // Read after the dialog is shown, yet the thread that reads mHatid starts only on a later
        // confirmation click, so the value is set in time.
        if("1".equals(mPref.readSetting(1, "HATID_DISP"))) {
            mHatid = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Static callbacks call mActivity.finish(), so the field is pointed back at the instance
        // being resumed.
        mActivity = this;
    }

    /**
     * Prepares the export directory and file name, then shows the confirmation dialog.
     */
    public void startExportCsvToSdCard() {
        // Without mounted storage, only the SD card error dialog is shown and no file name is
        // built.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            new sdErrorDialogFragment().show(getSupportFragmentManager(), null);
            return;
        }

        File dir = new File(mTargetDirectory, DIR1_NAME);
        File fDirectory = new File(dir, DIR2_NAME);
        // From here on mTargetDirectory holds the full folder path, which getAppropriateFileName
        // receives.
        mTargetDirectory = fDirectory.toString();
        // A missing folder resets the index to the minimum, creates the folders and sets
        // mExpFlgInit so previously flagged rows are exported again.
        if(fDirectory.exists() == false) {
            String warnStr = "preference init:folder is not exist";
            LogWrapper.i(10, LOG_TAG, warnStr);
            setFileIndexPreference(mPreferencesKey, mFileIndexMinimum);
            fDirectory.mkdirs();
            mExpFlgInit = true;
        } else {
            boolean noFileOfThisMode = true;
            File[] files = fDirectory.listFiles();
            if(files != null) {
                // Look for an already exported file of this mode
                for(int file_index = 0; file_index < files.length; file_index++) {
                    if(files[file_index].isFile()  == true) {
                        String filename = files[file_index].getName();
                        // A file counts for this mode only if its name starts with the mode prefix
                        // and ends with "." plus the configured extension; one match ends the
                        // search.
                        if(filename.startsWith(mFileNamePrefix) && filename.endsWith("." + mFileNameExtension)) {
                            LogWrapper.d(10, LOG_TAG, mFileNamePrefix + "*." +
                                                                      mFileNameExtension + " is exist...:" + filename);
                            noFileOfThisMode = false;
                            break;
                        }
                    }
                }
                // The folder exists but holds no file of this mode: same index reset and full
                // re-export as a missing folder.
                if(noFileOfThisMode) {
                    String warnStr = mFileNamePrefix + "*." + mFileNameExtension + " is not exist";
                    LogWrapper.i(10, LOG_TAG, warnStr);
                    setFileIndexPreference(mPreferencesKey, mFileIndexMinimum);
                    mExpFlgInit = true;
                }
            } else {
                // listFiles returned null: the index is reset, but mExpFlgInit stays false, so
                // already flagged rows are still skipped.
                String warnStr = "preference init:any files are not exist";
                LogWrapper.i(10, LOG_TAG, warnStr);
                setFileIndexPreference(mPreferencesKey, mFileIndexMinimum);
            }
        }
        mTargetFileName = getAppropriateFileName(mTargetDirectory);
        // An existing file with the computed name is not overwritten; the error dialog is shown
        // instead.
        if (new File(mTargetFileName).exists()) {
            LogWrapper.e(10, LOG_TAG, mTargetFileName +  " is exist.");
            DialogFragment dialog = new errorDialogFragment();
            dialog.show(getSupportFragmentManager(), null);
        } else {
            DialogFragment dialog = getExportConfirmationDialog();
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Builds the export file path from the stored file index.
     * @param fileDirPath directory of the export file
     * @return full path of the export file
     */
    private String getAppropriateFileName(String fileDirPath) {

        // Reads the per-mode stored index, falling back to the minimum when the preference is
        // absent or unparsable.
        if(mMode == MODE_SEND) {
            mFileExpId = getFileIndexPreference(OUT_PREF_KEY, mFileIndexMinimum);
        } else if(mMode == MODE_RECEIVE) {
            mFileExpId = getFileIndexPreference(IN_PREF_KEY, mFileIndexMinimum);
        }
        // Pads the index to five digits: index 7 gives prefix + "00007" + "." + extension inside
        // fileDirPath.
        DecimalFormat formatter = new DecimalFormat("00000");
        String tgtFile = fileDirPath + "/" + mFileNamePrefix +
                formatter.format(mFileExpId) + "." + mFileNameExtension;

        LogWrapper.d(10, LOG_TAG, "getAppropriateFileName:" + tgtFile);
        return tgtFile;
    }

    /**
     * Creates the export confirmation dialog.
     */
    public DialogFragment getExportConfirmationDialog() {
        // Falls back to the error dialog if no file name was produced.
        if (!TextUtils.isEmpty(mTargetFileName)) {
            return new exportConfirmationDialogFragment();
        } else {
            LogWrapper.e(10, LOG_TAG, "Target file name is empty, which must not be!");
            return new errorDialogFragment();
        }
    }

    /**
     * Returns whether the row has already been exported.
     * @param cursor cursor positioned on the row
     */
    private static boolean getExpFlg(Cursor cursor) {

        // After a reset every row is treated as not exported
        if(mExpFlgInit) {
            return false;
        }

        // Reads the row's ExpFlg column; only the value 1 counts as exported, any other value as
        // not exported.
        int index = cursor.getColumnIndex("ExpFlg");
        if(cursor.getInt(index) == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the stored export file index.
     * @param extkey preference key
     * @param defvalue default value
     * @return stored index, or the default value
     */
    private int getFileIndexPreference(String extkey, int defvalue) {
        // A null setting keeps defvalue; a stored "12" returns 12, while a non-numeric string is
        // logged and also returns defvalue.
        String str = mPref.readSetting(0, extkey);
        if (str != null) {
            try {
                defvalue = Integer.parseInt(str);
            } catch ( NumberFormatException e ) {
                LogWrapper.e(10, LOG_TAG, e.toString());
                e.printStackTrace();
            }
        }
        return defvalue;
    }

    /**
     * Stores the export file index.
     * @param key preference key
     * @param value index to store
     * @return false on failure
     */
    private static boolean setFileIndexPreference(String key, int value) {
        boolean ret = true;
        // updateSetting reports success with 0; any other result makes this method return false.
        int result = mPref.updateSetting(0, key, String.valueOf(value));
        if(result != 0) {
            ret = false;
        }
        return ret;
    }

    /**
     * Dialog shown when the export has completed.
     */
    public static class confirmDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final FragmentActivity activity = getActivity();
            // Message text differs per mode; an unknown mode logs and returns null instead of a
            // dialog.
            if(mMode == MODE_SEND) {
                return new AlertDialog.Builder(activity)
                        .setTitle(R.string.terminal_setting_export_completion_dialog_title)
                        .setMessage(R.string.terminal_setting_export_completion_dialog_sndmsg)
                        .setPositiveButton(android.R.string.ok, mCancelListener)
                        .create();
            } else if(mMode == MODE_RECEIVE) {
                return new AlertDialog.Builder(activity)
                        .setTitle(R.string.terminal_setting_export_completion_dialog_title)
                        .setMessage(R.string.terminal_setting_export_completion_dialog_rcvmsg)
                        .setPositiveButton(android.R.string.ok, mCancelListener)
                        .create();
            } else {
                LogWrapper.e(10, LOG_TAG, "export mode is invalid:" + mMode);
                return null;
            }
        }

        @Override
        public void onCancel (DialogInterface dialog) {
            // Back or outside-touch cancellation ends the activity, the same as pressing OK.
            mActivity.finish();
        }
    }

    /**
     * Shows the completion dialog on the UI thread.
     */
    private static class confirmReasonDisplayer implements Runnable {

        /**
         * The reason is only logged; the dialog shown by run does not use it.
         */
        public confirmReasonDisplayer(String reason) {
            LogWrapper.e(10, LOG_TAG, "confirmReasonDisplayer:" + reason);
        }

        @Override
        public void run() {
            // Skips the dialog when the activity is already closing.
            if (!mActivity.isFinishing()) {
                new confirmDialogFragment().show(mActivity.getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * Progress dialog that starts the export thread.
     */
    public static class progressDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // First creation builds the dialog; the else branch handles the fragment being
            // recreated, for example after a configuration change.
            if(mProgressDialog == null) {
                String title = getString(mExportingDialogTitle);
                // The exporting message is formatted with the file name stored by the
                // ActualExportThread constructor.
                String message = getString(mExportingDialogMsg, mExportingFileName);
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setTitle(title);
                mProgressDialog.setMessage(message);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                // The thread is started only while still NEW, so recreating the dialog never calls
                // start twice, which Thread forbids.
                if (mActualExportThread.getState() == Thread.State.NEW) {
                    mActualExportThread.start();
                }
            } else {
                // Replaces the old dialog with a new one bound to the current activity; the thread
                // always updates whatever mProgressDialog holds.
                mProgressDialog.dismiss();
                mProgressDialog = null;
                String title = getString(mExportingDialogTitle);
                String message = getString(mExportingDialogMsg, mExportingFileName);
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setTitle(title);
                mProgressDialog.setMessage(message);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                if (mActualExportThread.getState() == Thread.State.NEW) {
                    mActualExportThread.start();
                }
            }

            return mProgressDialog;
        }
    }

    /**
     * Dialog shown when no SD card is available.
     */
    public static class sdErrorDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final FragmentActivity activity = getActivity();
            // OK finishes the activity through mCancelListener.
            return new AlertDialog.Builder(activity)
                    .setTitle(R.string.no_sdcard_title)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.no_sdcard_message)
                    .setPositiveButton(android.R.string.ok, mCancelListener)
                    .create();
        }

        @Override
        public void onCancel (DialogInterface dialog) {
            mActivity.finish();
        }
    }

    /**
     * Dialog shown when the export fails.
     */
    public static class errorDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final FragmentActivity activity = getActivity();
            return new AlertDialog.Builder(activity)
                    .setTitle(R.string.calls_export_errtitle)
                    .setMessage(R.string.calls_export_errmessage)
                    .setPositiveButton(android.R.string.ok, mCancelListener)
                    .create();
        }

        @Override
        public void onCancel (DialogInterface dialog) {
            mActivity.finish();
        }
    }


    /**
     * Dialog asking the user to confirm the export.
     */
    public static class exportConfirmationDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final FragmentActivity activity = getActivity();
            // The OK listener captures mTargetFileName now, and that path is the one the export
            // thread writes.
            return new AlertDialog.Builder(activity)
                    .setTitle(mConfirmDialogTitle)
                    .setMessage(getString(mConfirmDialogMsg, mTargetFileName))
                    .setPositiveButton(android.R.string.ok, new ExportConfirmationListener(mTargetFileName))
                    .setNegativeButton(android.R.string.cancel, mCancelListener)
                    .create();
        }

        @Override
        public void onCancel (DialogInterface dialog) {
            mActivity.finish();
        }
    }

    /**
     * Writes the not yet exported call log rows to the CSV file.
     */
    private static class ActualExportThread extends Thread {

        public ActualExportThread(String targetFileName) {
            // Stores the path in a static field because the progress dialog message and run both
            // read it from there.
            mExportingFileName = targetFileName;
        }

        @Override
        public void run() {
            boolean completed = true;
            int firedRowCount = 0;
            BufferedWriter bw = null;
            Cursor cursor = null;

            try {
                // Columns read from ExtCallLog; _id is used to flag rows afterwards and ExpFlg to
                // skip rows already exported.
                String [] columnList = {
                        "_id",
                        "name",
                        "number",
                        "date",
                        "type",
                        "LineType",
                        "ExpFlg"
                };
                // Contact fields requested for the name lookup; only DISPLAY_NAME is read.
                String [] projection = {
                        ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup.TYPE,
                        ContactsContract.PhoneLookup.LABEL,
                        ContactsContract.PhoneLookup.NUMBER
                };

                // Each CSV record ends with this single newline character.
                String crlf = "\n";
                String tgtNumStr;
                String tgtCallerName;
                String tgtTypeStr;

                // Newest calls first, limited to the mode's type selection.
                cursor = mActivity.getContentResolver().query(ExtCallLog.CONTENT_URI, columnList,
                                                                                        mCallLogSelection,
                                                                                        null,
                                                                                        "date DESC");
                if (cursor != null) {
                    int exportTotal = 0;

                    // Count the rows that still have to be exported
                    if (cursor.moveToFirst()) {
                        do {
                            if(!getExpFlg(cursor)) {
                                exportTotal++;
                            }
                        } while (cursor.moveToNext());
                    }

                    if (exportTotal > 0) {
                        mProgressDialog.setProgressNumberFormat(mActivity.getString(R.string.exporting_contact_list_progress));
                        mProgressDialog.setMax(exportTotal);
                        mProgressDialog.setProgress(0);
                    }

                    String infoStr = "export start:0/" + exportTotal;
                    LogWrapper.i(10, LOG_TAG, infoStr);

                    // With no rows to export, no file is created and completed stays true, so the
                    // completion dialog is still posted.
                    if (exportTotal > 0) {

                        File csvFile = new File(mExportingFileName);
                        csvFile.createNewFile();

                        // Opened in truncate mode and encoded as Shift_JIS.
                        FileOutputStream fos = new FileOutputStream(csvFile, false);
                        bw = new BufferedWriter(new OutputStreamWriter(fos, "Shift_JIS"));

                        int indexNumber = cursor.getColumnIndex("number");
                        int indexDate = cursor.getColumnIndex("date");
                        int indexName = cursor.getColumnIndex("name");
                        int indexType = cursor.getColumnIndex("type");
                        int indexLine = cursor.getColumnIndex("LineType");
                        String strMiss = mActivity.getResources().getString(R.string.type_missed);
                        String[] strarrSndType = mActivity.getResources().getStringArray(R.array.callslist_outgoing_type);
                        String[] strarrRcvType = mActivity.getResources().getStringArray(R.array.callslist_incoming_type);
                        String[] strarrCallType = mActivity.getResources().getStringArray(R.array.calllog_log_type);
                        // One slot per counted row; the second pass fills it in order.
                        long exportedRowId[] = new long[exportTotal];

                        // Rewinds the cursor for the writing pass, which applies the same ExpFlg
                        // filter as the counting pass.
                        cursor.moveToFirst();

                        do {
                            if(!getExpFlg(cursor)) {
                                tgtNumStr = cursor.getString(indexNumber);
                                // Rows that fail checkContainsDial keep the number itself as the
                                // name.
                                tgtCallerName = tgtNumStr;

                                // Resolve the caller name only for dialable numbers
                                if(CallLogFragment.checkContainsDial(tgtNumStr)) {
                                    // Cleared so the lookup result or the fallbacks below supply
                                    // the name.
                                    tgtCallerName = null;
                                    if(mHatid == true) {
                                        Cursor c = null;
                                        // Numbers for which isUriNumber is true skip the first
                                        // lookup; c stays null, so the retry below runs.
                                        if(CallLogFragment.isUriNumber(tgtNumStr) == false) {
                                            ContentResolver cr = mActivity.getContentResolver();
                                            Uri uri = Uri.withAppendedPath(
                                                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                                    Uri.encode(tgtNumStr));
                                            c = cr.query(uri, projection, null, null, null);
                                        }
                                        // Not found: retry with the trailing "#" removed or appended
                                        if( !((c != null) && (c.moveToFirst())) ) {
                                            Uri uriHatid = null;
                                            // Retry rule: "1234#" is looked up again as "1234",
                                            // and "1234" as "1234#"; a lone "#" is not retried
                                            // because stripping it leaves an empty string.
                                            String strlen = tgtNumStr.substring(tgtNumStr.length() - 1);
                                            if ("#".equals(strlen) == true) {
                                                String strHatid = tgtNumStr.substring(0, tgtNumStr.length() - 1);
                                                if (!TextUtils.isEmpty(strHatid) == true) {
                                                    // Closes the failed first cursor before the variable
                                                    // is replaced by the retry cursor.
                                                    if(c != null) {
                                                        c.close();
                                                    }
                                                    uriHatid = Uri.withAppendedPath(
                                                            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                                            Uri.encode(strHatid));
                                                    c = mActivity.getContentResolver().query(uriHatid, projection, null, null, null);
                                                }
                                            } else {
                                                String kaisenStr = tgtNumStr + "#";
                                                if(c != null) {
                                                    c.close();
                                                }
                                                uriHatid = Uri.withAppendedPath(
                                                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                                        Uri.encode(kaisenStr));
                                                c = mActivity.getContentResolver().query(uriHatid, projection, null, null, null);
                                            }
                                        }
                                        // Takes the display name of the first matching contact,
                                        // then closes the cursor in all cases.
                                        if (c != null) {
                                            if (c.moveToFirst()) {
                                                int index = c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                                                tgtCallerName = c.getString(index);
                                            }
                                            c.close();
                                        }
                                    }
                                    // Name fallback order: contact display name, then the call
                                    // log's name column, then the number.
                                    if (TextUtils.isEmpty(tgtCallerName)) {
                                        tgtCallerName = cursor.getString(indexName);
                                        if (TextUtils.isEmpty(tgtCallerName)) {
                                            tgtCallerName = tgtNumStr;
                                        }
                                    }
                                }

                                // Doubles embedded quotes for the quoted CSV field: A "B" becomes
                                // A ""B"".
                                if (tgtCallerName != null) {
                                    tgtCallerName = tgtCallerName.replace("\"", "\"\"");
                                }

                                // The date column holds epoch milliseconds as text, parsed into a
                                // long.
                                Date dt = new Date(Long.parseLong(cursor.getString(indexDate)));

                                // Formats in the default locale with the pattern year/month/day,
                                // an underscore, then hour:minute-second.
                                SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyy/MM/dd_HH:mm-ss", Locale.getDefault());
                                String yyyymdhms = yyyymmdd.format(dt);

                                // LineType is used directly as an index into the outgoing or
                                // incoming line type arrays.
                                final int lnType = cursor.getInt(indexLine);

                                // Outgoing rows have four columns, incoming rows add the call type
                                if (mMode == 1) {
                                    tgtTypeStr = strarrSndType[lnType];
                                    String exportDataString = "\"" + tgtTypeStr+ "\",\"" + tgtNumStr + "\",\"" + tgtCallerName + "\",\"" + yyyymdhms + "\"" + crlf;
                                    LogWrapper.d(10, LOG_TAG, "export data=" + exportDataString);
                                    bw.append(exportDataString);
                                } else {
                                    tgtTypeStr = strarrRcvType[lnType];
                                    String inlineStrType;
                                    // Type 3 prints the missed label; any other type indexes
                                    // calllog_log_type by its value.
                                    if (Integer.parseInt(cursor.getString(indexType)) == 3) {
                                        inlineStrType = strMiss;
                                    } else {
                                        inlineStrType = strarrCallType[cursor.getInt(indexType)];
                                    }
                                    String exportDataString = "\"" + tgtTypeStr+ "\",\"" + tgtNumStr + "\",\"" + tgtCallerName + "\",\"" + yyyymdhms + "\",\"" + inlineStrType + "\"" + crlf;
                                    LogWrapper.d(10, LOG_TAG, "export data=" + exportDataString);
                                    bw.append(exportDataString);
                                }

                                // Checked before storing the row id, so the write stops before the
                                // id array index exceeds the count.
                                if(exportTotal < firedRowCount) {
                                    String errStr = "write count error :0/" + exportTotal;
                                    LogWrapper.e(10, LOG_TAG, errStr);
                                    completed = false;
                                    mHandler.post(new ErrorReasonDisplayer("write count error"));
                                    firedRowCount = 0;
                                    break;
                                }

                                // Remember the row so that it can be marked as exported
                                exportedRowId[firedRowCount] = cursor.getLong(cursor.getColumnIndex("_id"));

                                firedRowCount++;

                                // One step per written row, matching the maximum set from
                                // exportTotal.
                                mProgressDialog.incrementProgressBy(1);

                            }
                        } while(cursor.moveToNext());

                        String infoflush = "export data flush :" + firedRowCount + "/" + exportTotal;
                        LogWrapper.i(10, LOG_TAG, infoflush);

                        // Nothing written: remove the empty file
                        if (firedRowCount != 0) {
                            // After flushing, the stored index advances by one, or wraps to the
                            // minimum once it reached the maximum: with maximum 3, index 3 is
                            // followed by the minimum.
                            bw.flush();
                            if (mFileExpId < mFileIndexMaximum) {
                                completed = setFileIndexPreference(mPreferencesKey, mFileExpId + 1);
                            } else {
                                completed = setFileIndexPreference(mPreferencesKey, mFileIndexMinimum);
                            }
                            // If the index cannot be saved, the rows are not flagged, so they are
                            // exported again next time.
                            if(completed == false) {
                                mHandler.post(new ErrorReasonDisplayer("preference update error"));
                            } else {
                                // Mark the written rows as exported
                                for(int row = 0; row < exportTotal; row++){
                                    // Sets ExpFlg to 1 on each written row by appending its _id to
                                    // the ExtCallLog URI.
                                    ContentValues cv = new ContentValues();
                                    cv.put("ExpFlg", 1);
                                    ContentResolver cr = mActivity.getContentResolver();
                                    Uri uri = ContentUris.withAppendedId(ExtCallLog.CONTENT_URI, exportedRowId[row]);
                                    cr.update(uri, cv, null, null);
                                }
                            }
                        } else {
                            csvFile.delete();
                        }
                        String infoEnd = "export end:" + firedRowCount + "/" + exportTotal;
                        LogWrapper.i(10, LOG_TAG, infoEnd);
                    }
                }
            } catch (FileNotFoundException e) {
                LogWrapper.e(10, LOG_TAG, e.toString());
                e.printStackTrace();
                completed = false;

                mHandler.post(new ErrorReasonDisplayer(e.getMessage()));
            } catch (IOException e) {
                LogWrapper.e(10, LOG_TAG, e.toString());
                e.printStackTrace();
                completed = false;

                mHandler.post(new ErrorReasonDisplayer(e.getMessage()));
            } finally {
                // Cleanup runs on every path: the cursor is closed, the progress dialog removed
                // and the writer closed, and a failed close also posts the error dialog.
                if (cursor != null) {
                    cursor.close();
                }

                mProgressDialog.dismiss();
                mProgressDialog = null;

                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        LogWrapper.e(10, LOG_TAG, e.toString());
                        completed = false;
                        mHandler.post(new ErrorReasonDisplayer(e.getMessage()));
                    }
                }

                // Show the completion dialog only when everything succeeded
                if (completed) {
                    // Also reached when nothing needed exporting, because completed starts out
                    // true.
                    if (!mActivity.isFinishing()) {
                        mHandler.post(new confirmReasonDisplayer(null));
                    }
                }
            }
        }

        @Override
        public void finalize() {
            // Runs only when the thread object is finalized, and clears the keep-screen-on flag on
            // the activity window.
            mActivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Shows the error dialog on the UI thread.
     */
    private static class ErrorReasonDisplayer implements Runnable {

        public ErrorReasonDisplayer(String errorReason) {
            // The reason is only logged; run shows the same generic error dialog for every
            // failure.
            LogWrapper.e(10, LOG_TAG, "export error reason:" + errorReason);
        }

        @Override
        public void run() {
            if (!mActivity.isFinishing()) {
                new errorDialogFragment().show(mActivity.getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * Starts the export when the user confirms.
     */
    private static class ExportConfirmationListener implements DialogInterface.OnClickListener {

        private final String mFileName;

        public ExportConfirmationListener(String fileName) {
            mFileName = fileName;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Each confirmation creates a fresh thread; progressDialogFragment starts it
                    // when it builds its dialog.
                    mActualExportThread = new ActualExportThread(mFileName);
                    progressDialogFragment progressDialog = new progressDialogFragment();
                    progressDialog.show(mActivity.getSupportFragmentManager(), null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Closes the activity when a dialog is dismissed or cancelled.
     */
    private static class CancelListener
            implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Used as the OK or cancel button of every dialog, so any answer other than confirming
            // the export ends the activity.
            mActivity.finish();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            mActivity.finish();
        }
    }
}
