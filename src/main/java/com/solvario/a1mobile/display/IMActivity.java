/*
 * Shows the IM list from the static IMList through an ArrayAdapter. A tapped row is passed to
 * IMController, the make button opens IMMakeActivity, and a confirmed delete-all sends every id to
 * NativeIf.reqIMDelete behind a non-cancelable spinner. The outcome arrives as an IM_DELETED
 * broadcast, which IMReceiver turns into a ResultDialogFragment. Static fields (mActivity,
 * adapter, IMList, deleteProgress, showPopupIM, startShowPopup, showingImList) share this screen's
 * state with other classes. onResume sets showingImList and onStop clears it, and each then calls
 * IMController.setIMOperatingStatus.
 */
package com.solvario.a1mobile.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.IM;
import com.solvario.a1mobile.controller.IMController;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * IM一覧表示Activity.
 * 
 */
@SuppressLint("UseSparseArrays")
public class IMActivity extends FragmentActivity {
    /** タグ. */
    private final String TAG = "IMActivity";

    /** 最大IM一覧数. */
    private static final int MAX_IM_NUM = 10;

    /** 全削除ダイアログタグ. */
    private static final String DELETE_ALL_TAG = "delete_all_tag";

    /** 結果ダイアログタグ. */
    private static final String RESULT_TAG = "result_tag";

    /** IM一覧が表示されているかどうか. */
    public static boolean showingImList = false;

    /** IM制御クラスインスタンス. */
    private IMController mIMController;

    /** 本画面のインスタンス. */
    public static Activity mActivity = null;

    /** Adapter. */
    public static ArrayAdapter<IM> adapter;

    /** IM一覧. */
    public static ArrayList<IM> IMList = null;

    /** IM一覧 退避用. */
    public static ArrayList<IM> IMList_Hold = null;

    /** IMPopup 表示中IM. */
    public static IM showPopupIM = null;

    /** IMPopup 表示開始. */
    public static boolean startShowPopup = false;

    /** リストビュー. */
    private ListView listView;

    /** 全削除ボタン. */
    private Button delete;

    /** 新規作成ボタン. */
    private Button make;

    /** 終了レシーバ. */
    private FinishReceiver mReceiver;

    /** IM削除 Progressダイアログ. */
    public static ProgressDialog deleteProgress;

    /** IM削除結果 受信レシーバ. */
    private IMReceiver receiver;

    /** 表示中ダイアログ. */
    private Dialog dialog;

    /**
     * コンストラクタ.
     */
    public IMActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogWrapper.i(10, TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Other code can reach the live screen through this static handle, and onDestroy compares
        // it with this instance before clearing shared references.
        mActivity = this;

        // IM制御クラスインスタンス生成
        mIMController = new IMController(this);

        // テーマを設定
        Utility util = new Utility();
        // The style must be applied before setContentView so that the layout is inflated with the
        // chosen theme.
        int theme = util.getTheme(this);
        int style = util.getStyle(theme);
        setTheme(style);
        setContentView(R.layout.display_im);

        // ActionBarのタイトル設定
        util.setActionBarTitle(this, R.string.title_im, Gravity.CENTER_VERTICAL);

        // This receiver is registered here and removed only in onDestroy, so a finish broadcast
        // closes the screen even while it is stopped in the background.
        setReceiver();

        // 新規作成ボタン
        make = (Button) findViewById(R.id.im_make);
        make.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IMActivity.this, IMMakeActivity.class);
                startActivity(intent);
            }
        });

        // 全削除ボタン
        delete = (Button) findViewById(R.id.im_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The tag lookup stops a second confirmation dialog from stacking up when the
                // button is tapped again while one is already attached.
                if (getSupportFragmentManager().findFragmentByTag(DELETE_ALL_TAG) == null) {
                    new DeleteAllDialogFragment().show(getSupportFragmentManager()
                            , DELETE_ALL_TAG);
                }
            }
        });

        // 表示項目の設定
        if (IMList == null) {
            // The list is static and survives across instances, so it is created only the first
            // time. The adapter wraps this same object, so changes made elsewhere appear after
            // notifyDataSetChanged.
            IMList = new ArrayList<IM>();
        }

        // 一覧のリストに対して、カスタムレイアウトのアレイアダプタをセット
        adapter = new ArrayAdapter<IM>(this, R.layout.parts_im_list_item, IMList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // 10件分の高さを割って個別の高さを計算
                int height = (int) (parent.getHeight() / 10.1);

                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater)getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    try {
                        convertView = inflater.inflate(R.layout.parts_im_list_item, parent, false);
                    } catch (InflateException e) {
                        // If inflation fails, a bare TextView is returned so the list can still
                        // draw; that row gets no height or message.
                        return new TextView(parent.getContext());
                    }
                }

                // 高さを設定
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, height));

                TextView text = (TextView)convertView.findViewById(R.id.im_text);
                // Only a read flag of exactly 1 counts as read, and any other value is drawn bold
                // as unread.
                text.setTypeface(null, IMList.get(position).getReadFlag()!=1 ? Typeface.BOLD :
                    Typeface.NORMAL);
                TextView readFlag = (TextView)convertView.findViewById(R.id.im_read);
                // The read mark uses one glyph for flag 1 and another glyph for every other value,
                // matching the bold rule above.
                readFlag.setText(IMList.get(position).getReadFlag()==1 ? "\u25a1" : "\u25a0");

                // テキストの修飾を設定
                mIMController.setMessageStyle(text, IMList.get(position).getMsg(),
                        false, false, false);
                return convertView;
            }
        };
        // With this flag, adapter add, remove and clear notify the list on their own. Direct
        // changes to IMList still need an explicit notifyDataSetChanged, as in onResume.
        adapter.setNotifyOnChange(true);
        // The observer runs on every data change, including the refresh in onResume, and keeps
        // delete-all enabled only while IMList holds at least one entry.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // 表示項目が0件の場合は全削除ボタンを無効にする。
                if (delete != null) {
                    if (IMList == null || IMList.size() <= 0) {
                        delete.setEnabled(false);
                    } else {
                        delete.setEnabled(true);
                    }
                }
            }
        });

        // 一覧のリストビューに対して、カスタムレイアウトのアレイアダプタをセット
        listView = (ListView) findViewById(R.id.im_list);
        listView.setAdapter(adapter);

        // リストビューに対してアイテムクリック時処理を追加
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 指定した位置のIMオブジェクトを取得
                IM im = adapter.getItem(position);

                // IM制御クラスのIM配信ダイアログ表示処理を呼び出す。
                mIMController.showImDialog(0, im);
            }
        });

        // IM削除 Progressダイアログ 生成
        deleteProgress = new ProgressDialog(this);
        deleteProgress.setMessage(getString(R.string.im_dialog_deleting));
        deleteProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        deleteProgress.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogWrapper.i(10, TAG, "onResume");

        // IM削除結果 受信レシーバ生成と登録
        if (receiver == null) {
            // Registered in onResume and removed in onPause, so delete results are heard only
            // while the screen is in front. The null check prevents a second registration.
            receiver = new IMReceiver();
            IntentFilter filter = new IntentFilter(
                    "com.solvario.a1mobile.action.IM_DELETED");
            registerReceiver(receiver, filter);
        }

        // IM一覧表示状態へ変更
        showingImList = true;
        // IM待受表示変更
        IMController.setIMOperatingStatus();

        String title;
        // The button label depends on IMMakeActivity.IM_HOLD and is refreshed on every resume, so
        // a change made in that screen shows on return.
        if (IMMakeActivity.IM_HOLD) {
            title = getString(R.string.im_make_hold);
        } else {
            title = getString(R.string.im_make);
        }
        make.setText(title);

        // Refreshing here picks up list changes made while the screen was away, and it fires the
        // observer that sets the delete-all button state.
        adapter.notifyDataSetChanged();

        // IMポップアップ表示状態復帰・表示指定状態なら再表示を行う
        if (startShowPopup && showPopupIM != null) {
            // IM配信ダイアログ表示
            mIMController.showImDialog(0, showPopupIM);
        }
        // Both popup fields are reset whether or not the popup was shown, so a requested popup is
        // shown on one resume at most.
        startShowPopup = false;
        showPopupIM = null;
    }

    @Override
    protected void onPause() {
        LogWrapper.i(10, TAG, "onPause");

        // メッセージダイアログが表示されていれば、消去する
        if (IMController.mMessageDialog != null) {
            // Only the dialog is dismissed here; the static reference in IMController is left as
            // it is.
            IMController.mMessageDialog.dismiss();
        }
        // The controller's dialog fragments are removed at once, before the state is saved: a new
        // screen has no controller, message or number to rebuild them with.
        for (String tag : new String[] {IMController.MESSAGE_TAG, IMController.PREFIX_TAG,
                IMController.PREFIX_DIAL_TAG, IMController.DELETE_HOLD_TAG}) {
            DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                fragment.dismiss();
            }
        }

        // IM削除 Progressダイアログ 停止
        if (deleteProgress != null && deleteProgress.isShowing()) {
            // IMReceiver acts only while this spinner is showing, so a delete result that arrives
            // after this point shows no result dialog.
            deleteProgress.dismiss();
        }

        // IM削除結果 受信レシーバ削除
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        // ダイアログ 表示中は削除
        if (dialog != null && dialog.isShowing()) {
            // This holds whichever dialog one of the two fragments created last.
            dialog.dismiss();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        LogWrapper.i(10, TAG, "onStop");
        // IM一覧非表示状態へ変更
        showingImList = false;
        // IM待受表示変更
        IMController.setIMOperatingStatus();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogWrapper.i(10, TAG, "onDestory");
        super.onDestroy();
        if (mReceiver != null) {
            // The finish receiver from setReceiver is removed here, matching its registration in
            // onCreate.
            unregisterReceiver(mReceiver);
        }
        // Clearing the static references keeps a destroyed Activity from being reached through them.
        if (mActivity == this) {
            // The identity check matters when a newer instance has already set mActivity in its
            // onCreate, because that instance's adapter and spinner are then left in place.
            adapter = null;
            deleteProgress = null;
        }
        mActivity = null;
    }

    /**
     * レシーバ設定.
     */
    private void setReceiver() {
        LogWrapper.i(10, TAG, "setReceiver");
        mReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Either of the two actions makes FinishReceiver close the screen.
        intentFilter.addAction("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH");
        intentFilter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 終了レシーバ.
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentStr = intent.getAction();
            LogWrapper.i(10, TAG, "FinishReceiver onReceiver intent=" + intentStr);
            if (intentStr.equals("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH")
                    || intentStr.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
                // 処理終了
                finish();
            }
        }
    }

    /**
     * IM削除結果 受信レシーバ.
     * 
     */
    private class IMReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogWrapper.i(10, TAG, "onReceive action=" + intent.getAction());
            // IM削除完了受信
            if ("com.solvario.a1mobile.action.IM_DELETED".equals(intent.getAction()))  {
                // A result is handled only while the spinner is showing. Dismissing the spinner
                // first means a repeated broadcast does not show a second dialog.
                if (deleteProgress != null && deleteProgress.isShowing()) {
                    deleteProgress.dismiss();
                    // 削除結果
                    boolean mMakeResult;
                    // A missing extra reads as 0 and counts as success; any non-zero value counts
                    // as failure.
                    int result = intent.getIntExtra("im_dialog_result", 0);
                    switch (result) {
                    // 成功
                    case 0:
                        mMakeResult = true;
                        break;
                    // 失敗
                    default:
                        mMakeResult = false;
                        break;
                    }
                    String message = intent.getStringExtra("im_dialog_message");
                    // With an empty or missing message no result dialog is shown at all, even
                    // though ResultDialogFragment could build a default text.
                    if (!TextUtils.isEmpty(message)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("im_dialog_result", mMakeResult);
                        bundle.putString("im_dialog_type",
                                getString(R.string.im_dialog_delete_all));

                        bundle.putString("im_dialog_message", message);
                        // 結果ダイアログ 表示中は表示しない
                        if (getSupportFragmentManager().findFragmentByTag(RESULT_TAG) == null) {
                            // IM削除結果 表示
                            ResultDialogFragment dialogFragment = new ResultDialogFragment();
                            dialogFragment.setArguments(bundle);
                            // RESULT_TAG is used again by the lookup above to keep a second result
                            // dialog from opening.
                            dialogFragment.show(getSupportFragmentManager(), RESULT_TAG);
                        }
                    }
                }
            }
        }
    }

    /**
     * IM削除結果 表示ダイアログ.
     */
    public static class ResultDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            // The cast requires that the fragment is hosted by IMActivity. The created dialog is
            // stored in the activity so that onPause can dismiss it.
            final IMActivity activity = (IMActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (bundle != null) {
                String message = null;
                // getBoolean returns false when the key is absent, so missing arguments lead to
                // the error text.
                Boolean result = bundle.getBoolean("im_dialog_result");
                String type = bundle.getString("im_dialog_type");
                message = bundle.getString("im_dialog_message");
                // Without a supplied message, the success or error string is formatted with the
                // dialog type name, for example the delete-all label.
                if(message == null){
                    if (result) {
                        message = getString(R.string.im_make_dialog_success_message, type);
                    } else {
                        message = getString(R.string.im_make_dialog_error_message, type);
                    }
                }
                builder.setTitle(getString(R.string.im_make_dialog_result_title));
                builder.setMessage(message);
                builder.setPositiveButton(getString(R.string.OK)
                        , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                activity.dialog = builder.create();
                return activity.dialog;
            } else {
                // Without arguments, the default DialogFragment dialog is returned and also
                // recorded for dismissal in onPause.
                activity.dialog = super.onCreateDialog(savedInstanceState);
                return activity.dialog;
            }
        }
    }

    /**
     * 全削除確認ダイアログ.
     * 
     */
    public static class DeleteAllDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final IMActivity activity = (IMActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getString(R.string.im_make_dialog_title
                    , getString(R.string.im_dialog_delete_all)));
            builder.setMessage(getString(R.string.im_make_dialog_message
                    , getString(R.string.im_dialog_delete_all)));
            builder.setPositiveButton(getString(R.string.im_make_dialog_button_pos)
                    , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // IM削除 Progressダイアログ 表示
                    deleteProgress.show();
                    // リストからidの一覧を作成
                    List<String> ids = new ArrayList<String>();
                    // Ids are collected in list order. An empty IMList yields an empty array,
                    // although the observer disables the button in that case.
                    for (IM im : IMList) {
                        ids.add(im.getId());
                    }
                    // IM削除要求(全て)
                    NativeIf.reqIMDelete(ids.toArray(new String[ids.size()]));
                }
            });
            builder.setNegativeButton(getString(R.string.im_make_dialog_button_neg)
                    , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling closes the confirmation without sending a request or showing the
                    // spinner.
                    dialog.cancel();
                }
            });
            // Stored in the activity so that onPause can dismiss the confirmation if the screen
            // leaves the foreground.
            activity.dialog = builder.create();
            return activity.dialog;
        }
    }
}
