/*
 * Lists the app's saved error logs in a list whose rows cannot be tapped, and writes a memory
 * report to shared storage. onCreate sets the adapter over logList and starts two AsyncTasks.
 * fileLoadTask reads the err files that pass LogWrapper.FILTER in name order, turns each line into
 * a styled two-part entry and hands entries to the UI thread in batches of ten. logLoadTask takes
 * the text from NativeIf.getAppMemInfo and passes it to setFileLog, which rewrites
 * Download/memorylog.log and has the media scanner index it. onDestroy cancels both tasks and
 * unregisters the finish receiver, and a read failure shows ErrorDialog, whose OK closes the
 * screen.
 */
package com.solvario.a1mobile.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainteLogActivity extends ListActivity {
    private static final String TAG = "MainteLogActivity";
    private static final String tag = "MainteLogActivity";

    private EventReceiver mReceiver;

    /**
     * Backing list of the adapter; entries are added only on the UI thread, in onProgressUpdate,
     * followed by notifyDataSetChanged.
     */
    List<CharSequence> logList = new ArrayList<CharSequence>();
    ArrayAdapter<CharSequence> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogWrapper.d(10, TAG, "onCreate");

        super.onCreate(savedInstanceState);

        Utility utility = new Utility();
        setTheme(utility.getStyle(utility.getTheme(this)));
        getWindow().setBackgroundDrawableResource(utility.getBackGroundColor(utility.getTheme(this)));

        final ListView lv = (ListView) getListView();
        lv.setFadingEdgeLength(0);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter wraps logList itself, so lines appended to the list appear after
        // notifyDataSetChanged.
        adapter = new CustomArrayAdapter(this, R.layout.mente_log_list, logList);
        setListAdapter(adapter);

        utility.setActionBarTitle(this, R.string.mainte_log_title, 26);
        // Each AsyncTask object can be executed once. With the default serial executor,
        // logLoadTask starts only after fileLoadTask has finished.
        fileLoadTask.execute();
        logLoadTask.execute();

        setReceiver();
    }

    @Override
    protected void onDestroy() {
        LogWrapper.d(10, TAG, "onDestroy");
        super.onDestroy();

        // cancel(true) interrupts the worker; fileLoadTask also checks isCancelled for each line.
        // A cancelled task gets onCancelled instead of onPostExecute, so no dialog appears after
        // destroy.
        fileLoadTask.cancel(true);
        logLoadTask.cancel(true);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    private void setReceiver() {
        LogWrapper.i(20, TAG, "setReceiver");
        mReceiver = new EventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
        registerReceiver(mReceiver, filter);
    }

    private AsyncTask<Void, List<CharSequence>, Boolean> fileLoadTask
            = new AsyncTask<Void, List<CharSequence>, Boolean>() {
        // Parsed lines collected before a publish; for example, a 25-line file is published as
        // batches of 10, 10 and 5.
        static final int BUFFERED_LINE = 10;

        @Override
        protected Boolean doInBackground(Void... params) {
            File dir = new File(getFilesDir(), "err");
            // list returns null when err does not exist or cannot be read; that case counts as
            // success and leaves the list empty.
            String[] fileList = dir.list(LogWrapper.FILTER);
            if (fileList == null) {
                return true;
            }

            // Sorting by name fixes the display order; each file's lines are shown after the
            // previous file's, not merged.
            Arrays.sort(fileList);
            for (String filename : fileList) {
                BufferedReader reader = null;
                try {
                    try {
                        File file = new File(dir, filename);
                        FileInputStream is = new FileInputStream(file);
                        reader = new BufferedReader(new InputStreamReader(is));

                        List<CharSequence> buffer = new ArrayList<>();

                        for (;;) {
                            String line = reader.readLine();
                            if (line == null) {
                                // At end of file the last partial batch is published, even when it
                                // is empty. A copy is sent because buffer is cleared and reused
                                // while the UI thread reads the list later.
                                publishProgress(new ArrayList<>(buffer));
                                buffer.clear();
                                break;
                            }
                            // Checked after each read, so a cancelled task stops before parsing
                            // more lines.
                            if (isCancelled()) {
                                return true;
                            }
                            buffer.add(createLogText(line));
                            if (buffer.size() >= BUFFERED_LINE) {
                                publishProgress(new ArrayList<>(buffer));
                                buffer.clear();
                                continue;
                            }
                        }
                    } catch (FileNotFoundException e) {
                        // A file that disappears between list and open ends the whole task with
                        // false, which shows ErrorDialog; lines from earlier files stay listed.
                        LogWrapper.e(10, TAG, "err folder is not found...");
                        return false;
                    }
                } catch (IOException e) {
                    LogWrapper.e(10, TAG, "Loading file failed...", e);
                    return false;
                } finally {
                    // The reader is closed on every path, including the early return on
                    // cancellation; a failure while closing is ignored.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            return true;
        }

        // Splits a line into header, level plus message, and the remaining bracketed part on three
        // rows, and shrinks everything after the first row to 80% size. For example, "[A][E] msg
        // [x]" gives header "[A]" and level "[E]". It skips one character after the second ']' and
        // drops the one before the next '[', which leaves "msg", then "[x]". The result is
        // "[A]\n[E] msg\n[x]", with the size span running from 4 to the end. The line must contain
        // these brackets in that order.
        private CharSequence createLogText(String line) {
            StringBuilder sb = new StringBuilder();
            int idx = line.indexOf(']') + 1;
            String header = line.substring(0, idx);
            sb.append(header);
            sb.append("\n");
            line = line.substring(idx);

            idx = line.indexOf(']');
            String level = line.substring(0, idx+1);
            sb.append(level);
            sb.append(" ");
            line = line.substring(idx+2);

            idx = line.indexOf('[');
            String data = line.substring(0, idx-1);
            sb.append(data);
            sb.append("\n");
            line = line.substring(idx);

            sb.append(line);
            SpannableString ss = new SpannableString(sb.toString());
            ss.setSpan(new RelativeSizeSpan(0.8f), header.length() + 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onProgressUpdate(List<CharSequence>... values) {
            // Each publish passes exactly one list, so only values[0] is read.
            List<CharSequence> result = values[0];
            logList.addAll(result);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only false shows ErrorDialog; an empty or missing err directory returns true.
            if (!result) {
                ErrorDialog dlg = new ErrorDialog();
                dlg.show(getFragmentManager(), "dialog");
            }
        }
    };

    private AsyncTask<Void, Void, Boolean> logLoadTask = new AsyncTask<Void, Void, Boolean>() {
        // Set on the worker thread and read in onPostExecute, which AsyncTask runs after
        // doInBackground returns.
        private String data;

        @Override
        protected Boolean doInBackground(Void... params) {
            data = NativeIf.getAppMemInfo();
            return true;
        }

        @Override
        protected void onProgressUpdate(Void... values) {}

        @Override
        protected void onPostExecute(Boolean result) {
            // doInBackground always returns true, so setFileLog runs on the UI thread whenever the
            // task completes without being cancelled.
            if (result) {
                setFileLog(data);
            }
        }
    };

    private class CustomArrayAdapter extends ArrayAdapter<CharSequence> {
        public CustomArrayAdapter(Context context, int textViewResourceId,
                List<CharSequence> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        /**
         * Every row reports itself disabled, so no list item responds to taps.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    public static class ErrorDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Not cancelable, so OK is the only way out, and it closes the log screen.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.mainte_log_error)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .setCancelable(false)
                    .create();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Returning null leaves the fragment without its own view, so only the dialog is
            // shown.
            return null;
        }
    }

    /**
     * Weiterbearbeitung Class zur Handhabung (andere Aktivitaeten) Ereignis
     * zu erhalten
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent inIntent) {
            String intent = inIntent.getAction();
            LogWrapper.i(20, TAG, "onReceiver intent=" + intent);

            // Only the ACTIVITY_FINISH action closes this screen; any other action is only logged.
            if (intent.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
                finish();
            }
        }
    }

    /**
     * Replaces memorylog.log in the Download folder under the external storage root with data. It
     * creates the folder if needed, deletes an old file and creates a new one; if any of these
     * steps fails, it logs and returns without writing.
     */
    private void setFileLog(String data) {
        File logFile;
        File logDir;

        String path = Environment.getExternalStorageDirectory().getPath();
        // filepath names the same file as logFile, as a plain path string for the media scanner.
        String filepath = path + "/Download/memorylog.log";

        logDir = new File(path, "Download");
        logFile = new File(logDir, "memorylog.log");

        try {
            if (!logDir.exists()) {
                if (!logDir.mkdir()) {
                    LogWrapper.e(10, TAG, "setFileLog error mkdir");
                    return;
                }
            }
            if (logFile.exists()) {
                if (!logFile.delete()) {
                    LogWrapper.e(10, TAG, "setFileLog error delete");
                    return;
                }
            }
            if (!logFile.createNewFile()) {
                LogWrapper.e(10, TAG, "setFileLog error createNewFile");
                return;
            }

            BufferedWriter out = new BufferedWriter(
                    new OutputStreamWriter
                            (new FileOutputStream(logFile, true), "UTF-8"));
            out.append(data);
            out.flush();
            out.close();

            final String[] FENC = {filepath};
            final String[] FTYPE = {"text/plain"};
            // Scanning adds the new file to the media store so that file browsers can find it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), FENC, FTYPE,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (IOException e) {
            // Write and create failures are only logged; the user is not told.
            LogWrapper.e(10, TAG, "setFileLog IOException");
        }
    }
}
