package com.solvario.a1mobile.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.DefineButton;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.display.IMActivity;
import com.solvario.a1mobile.display.IMMakeActivity;
import com.solvario.a1mobile.notify.NotifyIconManager;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.util.LogWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

@SuppressLint("UseSparseArrays")
public class IMController {
	private static final String TAG = "IMController";

	public static final int DIALOG_MESSAGE = 0;
	public static final int DIALOG_PREFIX = 1;
	public static final int DIALOG_PREFIX_DIAL = 2;
	public static final int DIALOG_DELETE_HOLD = 3;
	private static final int ANIMATION_INTERVAL = 2000;
	private static final int BLINK_INTERVAL = 500;
	private static final int LIST_TYPE_SEND = 0;
	private static final int LIST_TYPE_TERM = 1;
	public static final String MESSAGE_TAG = "message_tag";
	public static final String PREFIX_TAG = "prefix_tag";
	public static final String PREFIX_DIAL_TAG = "prefix_dial_tag";
	public static final String DELETE_HOLD_TAG = "delete_hold_tag";
	private static final String TELOP_NUM_PRE = "／未読：";
	private static final String TELOP_NUM_SUF = "件";
	private static final int CALL_NORMAL = 0;
	private static final int CALL_PBX = 1;
	private static final int CALL_PREFIX = 2;
	public static final int MAX_IM_NUM = 10;
	public static int IM_NUM = 0;
	public static boolean IM_OPERATING = false;
	public static boolean showingMessageDialog = false;
	private static boolean setTermList = false;
	private static boolean setSendList = false;
	public static boolean TELOP_STATUS = true;
	public static boolean showingTelop = false;
	private static boolean cancelAnimation = false;
	public static AlertDialog mMessageDialog = null;

	private static Handler handler = new Handler();;

	private Context context = null;

	private Button makeButton;
	private Button returnButton;
	private Button telButton;
	private TextView dTitle;
	private TextView dMessage;
	private ScrollView scrollLayout;

	private AlertDialog tmpDialog = null;
	private AnimationRunnable setAnimation;
	private static BlinkRunnable setBlinkTelop;
	private static BlinkRunnable setBlinkDialog;

	private boolean showingPrefixDialog = false;
	private boolean callDialog = false;

	// 優先順位
	private final int PB = 1;
	private final int PR = 2;
	private final int PTEL = 3;
	private final int PX = 3;
	private final int PP = 3;
	private final int PI = 3;
	private final int PN = 10;
	private final int PF = 11;
	private final int PT = 12;

	// 戻り値
	private final int SN = 0;
	private final int SB = 1;
	private final int SR = 2;
	private final int SX = 3;
	private final int SP = 4;
	private final int SI = 5;

	private boolean canMake = false;
	private boolean canCall = false;
	private int callType = CALL_NORMAL;
	private String number = "";
	private String number_prefix = "";
	private String number_from = "";
	private String number_make = "";
	private long ANIMATION_OFFSET;
	private int MAX_TELOP_NUM = 0;

	public IMController(Context context) {
		this.context = context;

		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		Point size = new Point();
		if (wm != null) {
			wm.getDefaultDisplay().getSize(size);
			this.ANIMATION_OFFSET = size.x;
		}
	}

	/*
	 * IMリスト新規追加
	 */
	public static synchronized void addNewIm(IM im) {
		if (!IM_OPERATING) {
			LogWrapper.i(10, TAG, "addNewIm to ImList id=" + im.id);
			if (IMActivity.IMList == null) {
				IMActivity.IMList = new ArrayList<IM>();
			}

			// 重複チェック
			for (IM newIm : IMActivity.IMList) {
				if (newIm.id.equals(im.id)) {
					IMActivity.IMList.remove(newIm);
					break;
				}
			}

			if (IMActivity.IMList.size() == MAX_IM_NUM) {
				IMActivity.IMList.remove(MAX_IM_NUM - 1);
			}

			IMActivity.IMList.add(0, im);
			setImNum();

			if (!TELOP_STATUS || im.getReadFlag() != 0) {
				return;
			}
			// TELOP: テロップ表示
			if (Receiver.mTabDisplayController != null && Receiver.mTabDisplayController.mIMController != null) {

				if (im.getDispType() == 1) {
					Receiver.mTabDisplayController.mIMController.setTelop(true);
				} else {
					Receiver.mTabDisplayController.mIMController.setTelopImNum(IM_NUM);
				}

			}
		} else {// 他機能優先中のIM受信
			LogWrapper.i(10, TAG, "addNewIm to ImHoldList id=" + im.id);
			if (IMActivity.IMList_Hold == null) {
				IMActivity.IMList_Hold = new ArrayList<IM>();
			}

			// 重複チェック
			for (IM holdIM : IMActivity.IMList_Hold) {
				if (holdIM.id.equals(im.id)) {
					IMActivity.IMList_Hold.remove(holdIM);
					break;
				}
			}

			if (IMActivity.IMList_Hold.size() == MAX_IM_NUM) {
				IMActivity.IMList_Hold.remove(MAX_IM_NUM - 1);
			}

			IMActivity.IMList_Hold.add(0, im);
		}
	}

	/*
	 * 他機能優先中に受信していたIM情報をIMList先頭に追加する
	 */
	public static synchronized void updateNewIm() {
		LogWrapper.i(10, TAG, "updateNewIm");

		if (IMActivity.IMList == null) {
			IMActivity.IMList = new ArrayList<IM>();
		}

		boolean addFlg = false;

		// 優先順を維持してIMListに追加する
		if (IMActivity.IMList_Hold == null) {
			return;
		}
		Collections.reverse(IMActivity.IMList_Hold);
		for (IM holdIM : IMActivity.IMList_Hold) {
			for (IM IM : IMActivity.IMList) {
				if (IM.id.equals(holdIM.id)) {
					IMActivity.IMList.remove(IM);
					break;
				}
			}

			if (IMActivity.IMList.size() == MAX_IM_NUM) {
				IMActivity.IMList.remove(MAX_IM_NUM - 1);
			}

			IMActivity.IMList.add(0, holdIM);
			addFlg = true;
		}

		IMActivity.IMList_Hold.clear();

		if (addFlg) {
			setImNum();

			if (IMActivity.showingImList && IMActivity.adapter != null) {
				IMActivity.adapter.notifyDataSetChanged();
			}

			// テロップ表示
			if (TELOP_STATUS && Receiver.mTabDisplayController != null && Receiver.mTabDisplayController.mIMController != null) {
				Receiver.mTabDisplayController.mIMController.setTelop(true);
			}
		}

	}

	public static synchronized void setImNum() {

		// 未読IMの件数をカウント
		int count = 0;
		if (IMActivity.IMList != null) {
			for (IM im : IMActivity.IMList) {
				if (im.getReadFlag() == 0) {
					count++;
				}
			}
		}

		IMController.IM_NUM = count;
		LogWrapper.i(10, TAG, "setImNum " + IM_NUM);

		Intent intent = new Intent("com.solvario.a1mobile.action.SET_IM_NUM");
		intent.putExtra("im_num", IM_NUM);
		Receiver.mContext.sendBroadcast(intent);

		if (IM_NUM != 0) {
			new NotifyIconManager(Receiver.mContext).createNotify(NotifyIconManager.STAT_NOTIFY_IM);
		} else {
			new NotifyIconManager(Receiver.mContext).deleteNotify(NotifyIconManager.STAT_NOTIFY_IM);
		}

	}

	/*
	 * IMList、IMListHoldのIM削除
	 */
	public static void deleteIm(int mode, String[] imId) {

		if (mode == Setting.IM_DELETE_MODE_ALL) {
			LogWrapper.i(10, TAG, "deleteIm mode=" + mode);

			if (IMActivity.IMList != null) {
				IMActivity.IMList.clear();
			}
			if (IMActivity.IMList_Hold != null) {
				IMActivity.IMList_Hold.clear();
			}

		} else {
			if (imId == null) {
				return;
			}

			if (IMActivity.IMList != null) {
				for (String id : imId) {
					for (IM im : IMActivity.IMList) {
						if (id.equals(im.getId())) {
							IMActivity.IMList.remove(im);
							LogWrapper.i(10, TAG, "deleteIm mode=" + mode + " id=" + id);
							break;
						}
					}
				}
			}

			if (IMActivity.IMList_Hold != null) {
				for (String id : imId) {
					for (IM im : IMActivity.IMList_Hold) {
						if (id.equals(im.getId())) {
							IMActivity.IMList_Hold.remove(im);
							LogWrapper.i(10, TAG, "deleteIm mode=" + mode + " id=" + id);
							break;
						}
					}
				}
			}

		}

		// IM一覧アダプター変更を通知
		if (IMActivity.adapter != null) {
			IMActivity.adapter.notifyDataSetChanged();
		}
		setImNum();

		// TELOP: 件数更新
		if (TELOP_STATUS && Receiver.mTabDisplayController != null && Receiver.mTabDisplayController.mIMController != null) {
			Receiver.mTabDisplayController.mIMController.setTelop(true);
		}

	}

	public static void setImReadStatus(String id) {
		if (id == null) {
			LogWrapper.e(10, TAG, "setImReadStatus error illegal id");
			return;
		}
		LogWrapper.i(10, TAG, "setImReadStatus id=" + id);

		if (IMActivity.IMList != null) {
			for (IM im : IMActivity.IMList) {
				if (id.equals(im.getId())) {
					im.setReadFlag(1);
					break;
				}
			}
		}

		if (IMActivity.IMList_Hold != null) {
			for (IM im : IMActivity.IMList_Hold) {
				if (id.equals(im.getId())) {
					im.setReadFlag(1);
					break;
				}
			}
		}

		// IM一覧アダプター変更を通知
		if (IMActivity.adapter != null) {
			IMActivity.adapter.notifyDataSetChanged();
		}

		setImNum();

		// TELOP: 件数更新
		if (TELOP_STATUS && Receiver.mTabDisplayController != null && Receiver.mTabDisplayController.mIMController != null) {
			Receiver.mTabDisplayController.mIMController.setTelop(true);
		}

	}

	/**
	 * IM送信リスト、着信IDリスト作成
	 * @param listType IMリストのタイプ
	 * @param menuId 送信IDのメニューID、着信IDはリストインデックス値
	 * @param menuType 送信IDのメニュータイプ
	 * @param linkId 送信IDの内線番号
	 * @param listName 送信IDの内線番号 or 着信IDのリストアイテムNo
	 * @param start リスト開始フラグ
	 * @param end リスト終了フラグ
	 */
	public static synchronized void addMakeList(int listType, int menuId, int menuType, int linkId, String listName, int start, int end) {
		LogWrapper.i(10, TAG, "addMakeList");

		if (IMMakeActivity.sendList == null) {
			IMMakeActivity.sendList = new LinkedHashMap<Integer, IMParamListData>();
		}
		if (IMMakeActivity.termList == null) {
			IMMakeActivity.termList = new LinkedHashMap<Integer, IMParamListData>();
		}

		IMParamListData paramData = new IMParamListData();

		switch (listType) {
			case LIST_TYPE_SEND: {
				if (start == 1) {
					setSendList = true;
				}

				if (setSendList) {
					paramData.setMenuId(menuId);
					paramData.setMenuType(menuType);
					if (3 == menuType) {
						paramData.setLinkId(linkId);
					}
					paramData.setListName(listName);

					IMMakeActivity.sendList.put(menuId, paramData);
					LogWrapper.i(10, TAG, "addMakeList put sendList menuId=" + menuId + " menuType=" + menuType + " LinkId="
							+ linkId + " listName=" + listName);
				}

				if (end == 1) {
					setSendList = false;
				}

				break;
			}

			case LIST_TYPE_TERM: {
				if (start == 1) {
					setTermList = true;
				}

				if (setTermList) {
					paramData.setMenuId(menuId);// MenuId(listIndex)
					paramData.setListName(listName);

					IMMakeActivity.termList.put(menuId, paramData);
					LogWrapper.i(10, TAG, "addMakeList put termList menuId=" + menuId + " listName=" + listName);
				}

				if (end == 1) {
					setTermList = false;
				}

				break;
			}
		}
	}

	/**
	 * TelopがあるIMを返す
	 */
	public static synchronized IM checkTelopIM() {
		LogWrapper.i(10, TAG, "checkTelopIM");

		IM telop_im = null;

		if (IMActivity.IMList != null) {
			for (IM i : IMActivity.IMList) {
				if (i.getReadFlag() == 0 && i.getDispType() == 1) {
					telop_im = i;
					break;
				}
			}
		}

		return telop_im;
	}

	public static synchronized void setIMOperatingStatus() {
		boolean beforeIM_OPERATING = IM_OPERATING;
		if (showingMessageDialog || IMMakeActivity.showingImMake || IMActivity.showingImList) {
			IM_OPERATING = true;
		} else {
			IM_OPERATING = false;
			updateNewIm();// 他機能優先中に受信していたIM情報を反映
		}

		if (beforeIM_OPERATING != IM_OPERATING) {
			LogWrapper.i(10, TAG, "setIMOperatingStatus status = " + IM_OPERATING + " notifyNative");
			// IM操作中になった時にNative側へ通知する
			if (IM_OPERATING)
				NativeIf.onDisplayFromJava(6);
		} else {
			LogWrapper.i(10, TAG, "setIMOperatingStatus status = " + IM_OPERATING);
		}
	}

	public static void clearImData() {
		deleteIm(Setting.IM_DELETE_MODE_ALL, null);

		if (IMMakeActivity.sendList != null) {
			IMMakeActivity.sendList.clear();
		}
		if (IMMakeActivity.termList != null) {
			IMMakeActivity.termList.clear();
		}

		IMMakeActivity.cache = null;
		IMMakeActivity.IM_HOLD = false;
		Intent intent = new Intent("com.solvario.a1mobile.action.SET_IM_HOLD");
		intent.putExtra("im_hold", false);
		Receiver.mContext.sendBroadcast(intent);
	}

	public void showImDialog(int DialogId, IM im) {

		LogWrapper.i(10, TAG, "showIMDialog id=" + DialogId);

		if (context == null) {
			return;
		}
		if (handler == null) {
			return;
		}
		if (IMActivity.IMList == null) {
			return;
		}

		switch (DialogId) {
			case DIALOG_MESSAGE:
				if ((((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(MESSAGE_TAG)) == null) {
					DialogFragment newFragment = new MessageDialogFragment(im);
					newFragment.show(((FragmentActivity) context).getSupportFragmentManager(), MESSAGE_TAG);
				}
				break;
			case DIALOG_PREFIX:
				if ((((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(PREFIX_TAG)) == null) {
					DialogFragment newFragment = new PrefixDialogFragment();
					newFragment.show(((FragmentActivity) context).getSupportFragmentManager(), PREFIX_TAG);
				}
				break;
			case DIALOG_PREFIX_DIAL:
				if ((((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(PREFIX_DIAL_TAG)) == null) {
					DialogFragment newFragment = new PrefixDialDialogFragment();
					newFragment.show(((FragmentActivity) context).getSupportFragmentManager(), PREFIX_DIAL_TAG);
				}
				break;

			case DIALOG_DELETE_HOLD:

				if ((((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(DELETE_HOLD_TAG)) == null) {
					DialogFragment deleteHoldFragment = new DeleteHoldDialogFragment();
					deleteHoldFragment.show(((FragmentActivity) context).getSupportFragmentManager(), DELETE_HOLD_TAG);
				}
				break;

		}
	}

	private class MessageDialogFragment extends DialogFragment {

		IM im = null;

		private MessageDialogFragment(IM im) {
			this.im = im;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			if (im == null) {
				showingMessageDialog = false;
				return null;
			}
			// 既読フラグ変更イベント発行
			NativeIf.reqIMReadStatusChange(im.getId());

			String message = im.getMsg();
			String sendId = im.getFromNum();
			builder.setView(setDialogMessageView(message));
			builder.setCustomTitle(setDialogTitleView(sendId));

			final Intent make = new Intent(context, IMMakeActivity.class);
			make.putExtra("from_message", true);
			make.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// 返信ボタン
			builder.setPositiveButton(!IMMakeActivity.IM_HOLD ? context.getString(R.string.im_dialog_button_make_return) : context
					.getString(R.string.im_dialog_button_make_return_hold), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (IMMakeActivity.IM_HOLD) {
						number_make = number_from;
						showImDialog(IMController.DIALOG_DELETE_HOLD, null);
					} else {
						make.putExtra("im_make_send_num", number_from);
						context.startActivity(make);
					}

				}
			});

			// 電話ボタン
			builder.setNegativeButton(R.string.im_dialog_button_call_normal, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					if (callType != CALL_PREFIX) {
						callDialog = true;
						if (callType == CALL_NORMAL) {
							NativeIf.onClickButtonFromJava(DefineButton.KEY_DIAL, number, "内線", number, "");
						} else {
							NativeIf.onClickButtonFromJava(DefineButton.KEY_DIAL, number, "PBX", number, "");
						}
						if (IMActivity.mActivity != null) {
							IMActivity.mActivity.finish();
						}
					} else {
						showImDialog(IMController.DIALOG_PREFIX, null);
					}

				}

			});

			// 送信ボタン
			builder.setNeutralButton(!IMMakeActivity.IM_HOLD ? context.getString(R.string.im_dialog_button_make_to) : context
					.getString(R.string.im_dialog_button_make_to_hold), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (IMMakeActivity.IM_HOLD) {
						number_make = number;
						showImDialog(IMController.DIALOG_DELETE_HOLD, null);
					} else {
						make.putExtra("im_make_send_num", number);
						context.startActivity(make);
					}

				}
			});

			mMessageDialog = builder.create();

			mMessageDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {

					View view = mMessageDialog.findViewById(android.R.id.custom);
					if (view != null) {
						View parent = (View) view.getParent();
						if (parent != null) {
							parent.setMinimumHeight(0);
						}
					}

					showingMessageDialog = true;
					setIMOperatingStatus();

					tmpDialog = mMessageDialog;
					returnButton = mMessageDialog.getButton(DialogInterface.BUTTON_POSITIVE);
					makeButton = mMessageDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
					telButton = mMessageDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

					clearLinkSelect();
				}

			});

			WindowManager.LayoutParams params = mMessageDialog.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			mMessageDialog.getWindow().setAttributes(params);

			return mMessageDialog;

		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			handler.removeCallbacks(setBlinkDialog);
			if (!showingPrefixDialog) {
				showingMessageDialog = false;
				callDialog = false;
				setIMOperatingStatus();
			}
			super.onDismiss(dialog);
		}

	}

	private class AbstractImSubDialogFragment extends DialogFragment {

		@Override
		public void show(FragmentManager manager, String tag) {
			showingPrefixDialog = true;
			super.show(manager, tag);
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			showingPrefixDialog = false;
			if (callDialog) {
				showingMessageDialog = false;
				callDialog = false;
				setIMOperatingStatus();
			}
			super.onDismiss(dialog);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (tmpDialog != null) {
				mMessageDialog = tmpDialog;
				mMessageDialog.show();
				if (setBlinkDialog != null) {
					handler.postDelayed(setBlinkDialog, BLINK_INTERVAL * 2);
				}
			}
			super.onCancel(dialog);
		}

	}

	private class PrefixDialogFragment extends AbstractImSubDialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			final ArrayAdapter<String> adapter =
					new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line);
			adapter.add(context.getString(R.string.im_dialog_button_call_normal, number));
			adapter.add(context.getString(R.string.im_dialog_call_prefix));

			builder.setTitle(number).setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					switch (which) {
						case 0:
							callDialog = true;
							NativeIf.onClickButtonFromJava(DefineButton.KEY_DIAL, number, "外線", number, "");
							if (IMActivity.mActivity != null) {
								IMActivity.mActivity.finish();
							}
							break;
						case 1:
							showImDialog(IMController.DIALOG_PREFIX_DIAL, null);
							break;
						default:
							break;
					}
				}

			});

			mMessageDialog = builder.create();

			return mMessageDialog;
		}

	}

	private class PrefixDialDialogFragment extends AbstractImSubDialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			final String[] items = context.getResources().getStringArray(R.array.prefix_list);
			// リストのデフォルト選択状態を先頭に設定する
			number_prefix = items[0];
			builder
					.setTitle(R.string.im_dialog_call_prefix)
					.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							number_prefix = items[which];

						}
					})
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							callDialog = true;
							NativeIf.onClickButtonFromJava(DefineButton.KEY_DIAL, number_prefix + number, "外線", number_prefix + number, "");
							if (IMActivity.mActivity != null) {
								IMActivity.mActivity.finish();
							}
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (tmpDialog != null) {
								mMessageDialog = tmpDialog;
								mMessageDialog.show();
								if (setBlinkDialog != null) {
									handler.postDelayed(setBlinkDialog, BLINK_INTERVAL * 2);
								}
							}
						}

					});

			mMessageDialog = builder.create();

			return mMessageDialog;
		}

	}

	public View setDialogMessageView(String message) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			try {
				scrollLayout = (ScrollView) inflater.inflate(R.layout.parts_im_dialog_message, null);
				dMessage = (TextView) scrollLayout.findViewById(R.id.message);

				if (dMessage != null) {
					setMessageStyle(dMessage, message, true, true, true);// メッセージリンク
																			// 着色処理
				}
			} catch (InflateException e) {
				LogWrapper.e(10, TAG, "setDialogMessageView InflateException");
			}
		}
		return scrollLayout;
	}

	public TextView setDialogTitleView(String num) {
		number_from = num;
		number = num;
		String title = context.getString(R.string.im_dialog_title, num);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			try {
				dTitle = (TextView) inflater.inflate(R.layout.parts_im_dialog_title, null);
				if (dTitle != null) {
					setMessageStyle(dTitle, title, true, true, false);// タイトルリンク
																		// 着色処理
				}
			} catch (InflateException e) {
				LogWrapper.e(10, TAG, "setDialogTitleView InflateException");
			}
		}
		return dTitle;
	}

	/**
	 * リンクをクリック時にLinkMovementMethodから呼ばれる
	 * @param isTel true=背景白・文字黒 false=背景黒・文字白
	 */
	private synchronized void setLinkSelect(TextView tView, int start, int end, Boolean isTel) {

		LogWrapper.e(10, TAG, "setLinkSelect");

		int color1 = isTel ? Color.WHITE : Color.BLACK;
		int color2 = isTel ? Color.BLACK : Color.WHITE;
		TelBackgroundColorSpan bs = new TelBackgroundColorSpan(color1);
		TelForegroundColorSpan fs = new TelForegroundColorSpan(color2);
		if (tView.getTag() instanceof SpannableStringBuilder) {
			SpannableStringBuilder oldSSB = (SpannableStringBuilder) tView.getTag();
			try {
				oldSSB.setSpan(bs, start, end, 0);
				oldSSB.setSpan(fs, start, end, 0);
				tView.setText(oldSSB);
				tView.setTag(oldSSB);
				number = oldSSB.toString().substring(start, end);
			} catch (IndexOutOfBoundsException e) {
				LogWrapper.e(10, TAG, "setLinkSelect IndexOutOfBoundsException");
				return;
			}
		}
		changeButtonEnable();
	}

	/**
	 * リンクの選択状態を解除する
	 */
	private synchronized void clearLinkSelect() {
		LogWrapper.i(10, TAG, "clearLinkSelect");
		if (dMessage == null | dTitle == null) {
			return;
		}

		canMake = false;
		canCall = false;
		callType = 0;
		number = number_from;

		if (dMessage.getTag() instanceof SpannableStringBuilder) {
			SpannableStringBuilder oldSSB = (SpannableStringBuilder) dMessage.getTag();
			TelBackgroundColorSpan[] teltbcsArray =
					oldSSB.getSpans(0, oldSSB.length(), TelBackgroundColorSpan.class);
			for (TelBackgroundColorSpan tmp : teltbcsArray) {
				oldSSB.removeSpan(tmp);
			}
			TelForegroundColorSpan[] teltfcsArray =
					oldSSB.getSpans(0, oldSSB.length(), TelForegroundColorSpan.class);
			for (TelForegroundColorSpan tmp : teltfcsArray) {
				oldSSB.removeSpan(tmp);
			}
			dMessage.setText(oldSSB);
			dMessage.setTag(oldSSB);
		}
		if (dTitle.getTag() instanceof SpannableStringBuilder) {
			SpannableStringBuilder oldSSB = (SpannableStringBuilder) dTitle.getTag();
			TelBackgroundColorSpan[] teltbcsArray =
					oldSSB.getSpans(0, oldSSB.length(), TelBackgroundColorSpan.class);
			for (TelBackgroundColorSpan tmp : teltbcsArray) {
				oldSSB.removeSpan(tmp);
			}
			TelForegroundColorSpan[] teltfcsArray =
					oldSSB.getSpans(0, oldSSB.length(), TelForegroundColorSpan.class);
			for (TelForegroundColorSpan tmp : teltfcsArray) {
				oldSSB.removeSpan(tmp);
			}

			dTitle.setText(oldSSB);
			dTitle.setTag(oldSSB);
		}
		changeButtonEnable();

	}

	/**
	 * リンクの選択状態に合わせて電話ボタンの状態を変更する
	 */
	private synchronized void changeButtonEnable() {
		LogWrapper.i(10, TAG, "changeButtonEnable");
		if (returnButton == null || makeButton == null || telButton == null) {
			return;
		}
		makeButton.setEnabled(canMake);
		telButton.setEnabled(canCall);
		telButton.setText(callType == CALL_PREFIX ? context.getString(R.string.im_dialog_button_call_prefix) : context
				.getString(R.string.im_dialog_button_call_normal));
	}

	public class AnimationRunnable implements Runnable {
		TextView telop;
		float end;

		public AnimationRunnable(TextView telop, float end) {
			this.telop = telop;
			this.end = end;
		}

		@Override
		public void run() {
			if (showingTelop) {
				telop.setVisibility(View.VISIBLE);
				telop.startAnimation(getTranslateAnimation(telop, ANIMATION_OFFSET, end));
			}
		}

	}

	public class BlinkRunnable implements Runnable {
		ArrayList<HashMap<Integer, Integer>> bList;
		boolean enable;
		TextView view;

		public BlinkRunnable(TextView view, ArrayList<HashMap<Integer, Integer>> bList,
				boolean enable) {
			this.enable = enable;
			this.view = view;
			this.bList = bList;

		}

		@Override
		public void run() {
			if (!showingMessageDialog && !showingTelop) {
				LogWrapper.i(10, TAG, "BlinkRunnable telop or dialog dismiss : end "
						+ this.toString());
				return;
			}

			if (view.getParent() instanceof HorizontalScrollView) {
				setBlinkTelop = new BlinkRunnable(view, bList, !enable);
				handler.postDelayed(setBlinkTelop, BLINK_INTERVAL);
			} else {
				setBlinkDialog = new BlinkRunnable(view, bList, !enable);
				handler.postDelayed(setBlinkDialog, BLINK_INTERVAL);
			}

			if (view.getTag() instanceof SpannableStringBuilder) {
				SpannableStringBuilder oldSSB = (SpannableStringBuilder) view.getTag();
				BlinkForegroundkColorSpan[] targetArray =
						oldSSB.getSpans(0, oldSSB.length(), BlinkForegroundkColorSpan.class);
				for (BlinkForegroundkColorSpan tmp : targetArray) {
					oldSSB.removeSpan(tmp);
				}
				int color;
				if (showingTelop == true) {
					TypedValue typedValue = new TypedValue();
					context.getTheme().resolveAttribute(R.attr.title_color, typedValue, true);
					if (!enable) {
						color = typedValue.data;
					} else {
						color = Color.TRANSPARENT;// 透明
					}
				} else {
					if (!enable) {
						color = Color.BLACK;
					} else {
						color = Color.TRANSPARENT;// 透明
					}
				}
				for (HashMap<Integer, Integer> hm : bList) {
					int start = hm.get(0);
					int end = hm.get(1);
					BlinkForegroundkColorSpan fs = new BlinkForegroundkColorSpan(color);
					try {
						oldSSB.setSpan(fs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (IndexOutOfBoundsException e) {
						LogWrapper.e(10, TAG, "BlinkRunnable#run IndexOutOfBoundsException");
						handler.removeCallbacksAndMessages(null);
						return;
					}
				}
				view.setText(oldSSB);
				view.setTag(oldSSB);
			}

		}

	}

	public synchronized void setTelop(boolean enabled) {
		LogWrapper.i(10, TAG, "setTelop enabled =" + enabled);
		if (context == null) {
			return;
		}
		if (handler == null) {
			return;
		}

		Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("tab_dial");

		if (fragment == null || !fragment.isResumed()) {
			return;
		}

		final TextView telop = (TextView) ((FragmentActivity) context).findViewById(R.id.dial_telop);
		if (telop == null) {
			return;
		}
		final HorizontalScrollView telopScroll =
				(HorizontalScrollView) ((FragmentActivity) context).findViewById(R.id.dial_telop_scroll);

		if (telopScroll == null) {
			return;
		}

		if (enabled) {
			setTelop(false);
			final IM im = checkTelopIM();
			if (im == null) {
				LogWrapper.e(10, TAG, "setTelop : No IM for telop..");
				return;
			}

			// background style read form theme
			TypedValue typedValue = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.view_telop, typedValue, true);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				telopScroll.setBackground(context.getDrawable(typedValue.resourceId));
			} else {
				telopScroll.setBackground(context.getResources().getDrawable(typedValue.resourceId));
			}
			telopScroll.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			showTelop(telop, im.getMsg());

			telop.setMinWidth((int) ANIMATION_OFFSET);

			telop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// TELOP CLOSE
					setTelop(false);

					// set Popup
					IMActivity.startShowPopup = true;
					IMActivity.showPopupIM = im;

					Intent intent = new Intent();
					intent.setClass(context, com.solvario.a1mobile.display.IMActivity.class);
					context.startActivity(intent);

				}
			});
		} else {

			showingTelop = false;

			if (setAnimation != null) {
				handler.removeCallbacks(setAnimation);
			}
			if (setBlinkTelop != null) {
				handler.removeCallbacks(setBlinkTelop);
			}

			cancelAnimation = true;
			telop.clearAnimation();
			telop.setVisibility(View.INVISIBLE);
		}

	}

	public void showTelop(final TextView telop, String msg) {
		LogWrapper.i(10, TAG, "showTelop");
		showingTelop = true;

		setMessageStyle(telop, msg, true, false, true);

		telop.setVisibility(View.VISIBLE);
		final TranslateAnimation translateAnimation =
				getTranslateAnimation(telop, 0, -telop.getPaint().measureText(telop.getText(), 0, telop.getText().length()));
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				telop.startAnimation(translateAnimation);
			}
		}, ANIMATION_INTERVAL / 2);

	}

	private TranslateAnimation getTranslateAnimation(final TextView telop, float start, final float end) {

		final TranslateAnimation animation = new TranslateAnimation(start, end, 0f, 0f);

		PreferencesManager pm = new PreferencesManager(context);
		int speed = Setting.TELOP_SPEED_NORMAL;
		try {
			int speedSetting = Integer.parseInt(pm.readSetting(1, "TELOP_SPEED"));

			switch (speedSetting) {
				case Setting.TELOP_SLOW:
					speed = Setting.TELOP_SPEED_SLOW;
					break;
				case Setting.TELOP_NORMAL:
					speed = Setting.TELOP_SPEED_NORMAL;
					break;
				case Setting.TELOP_FAST:
					speed = Setting.TELOP_SPEED_FAST;
					break;
				default:
					speed = speedSetting;
					break;
			}
		} catch (NumberFormatException e) {
			// 既定の速度のまま
		}

		float textSize = telop.getPaint().measureText("0");
		MAX_TELOP_NUM = (int) (ANIMATION_OFFSET / textSize);
		LogWrapper.i(10, TAG, "textSize=" + telop.getTextSize() + " width=" + textSize
				+ " MAX_NUM="
				+ MAX_TELOP_NUM);

		long duration = MAX_TELOP_NUM * speed;// テロップMAX文字数*速
		float interval = (start - end) / ANIMATION_OFFSET;// テロップMAX文字数*(end-start)の間に占める割合を出す
		long telopDuration = (long) (duration * interval);
		animation.setDuration(telopDuration);

		animation.setInterpolator(new LinearInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				cancelAnimation = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!cancelAnimation) {
					setAnimation = new AnimationRunnable(telop, end);
					handler.postDelayed(setAnimation, ANIMATION_INTERVAL);
					telop.setVisibility(View.INVISIBLE);
				} else {
					cancelAnimation = false;
				}

			}

		});
		return animation;
	}

	public synchronized void setTelopImNum(int num) {
		LogWrapper.i(10, TAG, "setTelopImNum num =" + num);
		String add = TELOP_NUM_PRE + num + TELOP_NUM_SUF;

		if (context == null) {
			return;
		}

		Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("tab_dial");

		if (fragment == null || !fragment.isResumed()) {
			return;
		}

		TextView telop = (TextView) ((FragmentActivity) context).findViewById(R.id.dial_telop);

		if (telop == null) {
			return;
		}

		if (showingTelop) {
			String telopStr = telop.getText().toString();
			if (telopStr.matches(".*／未読：[0-9]{1,2}件")) {
				int lastIndex = telopStr.lastIndexOf(TELOP_NUM_PRE);

				int imNumIndex = telopStr.length();

				if (telop.getTag() instanceof SpannableStringBuilder) {
					SpannableStringBuilder oldSSB = (SpannableStringBuilder) telop.getTag();
					oldSSB.replace(lastIndex, imNumIndex, add);
					telop.setTag(oldSSB);
					telop.setText(oldSSB);
				} else {
					telopStr = telopStr.substring(0, lastIndex).concat(add);
					telop.setText(telopStr);
				}
			}
		} else {
			LogWrapper.e(10, TAG, "setTelopImNum not showing telop");
		}

	}

	/**
	 * 優先順位チェック key:優先順位
	 */
	public int checkPriority(String key) {
		int priority = -1;

		priority = key.equals("B") ? PB : priority;
		priority = key.equals("R") ? PR : priority;
		priority = key.equals("P") ? PTEL : priority;
		priority = key.equals("X") ? PX : priority;
		priority = key.equals("I") ? PI : priority;
		priority = key.equals("N") ? PN : priority;
		priority = key.equals("F") ? PF : priority;
		priority = key.equals("n") ? PT : priority;
		priority = key.equals("t") ? PT : priority;
		priority = key.equals("c") ? PT : priority;

		return priority;
	}

	class telLinkMovementMethod extends LinkMovementMethod {
		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				abstractTelClickableSpan[] link =
						buffer.getSpans(off, off, abstractTelClickableSpan.class);

				float lineWidth = layout.getLineWidth(line);
				if (link.length != 0 && x <= lineWidth) {
					int start = buffer.getSpanStart(link[0]);
					int end = buffer.getSpanEnd(link[0]);
					link[0].onClick(widget, start, end);
				} else {
					clearLinkSelect();
				}
			}
			return true;

		}
	}

	class pbxTelClickableSpan extends abstractTelClickableSpan {
		@Override
		public void onClick(View widget, int start, int end) {
			clearLinkSelect();
			canMake = true;
			canCall = true;
			callType = CALL_PBX;
			setLinkSelect((TextView) widget, start, end, false);
		}
	}

	class outTelClickableSpan extends abstractTelClickableSpan {
		@Override
		public void onClick(View widget, int start, int end) {
			clearLinkSelect();
			canMake = false;
			canCall = true;
			callType = CALL_PREFIX;
			setLinkSelect((TextView) widget, start, end, false);
		}
	}

	class inTelClickableSpan extends abstractTelClickableSpan {
		@Override
		public void onClick(View widget, int start, int end) {
			clearLinkSelect();
			canMake = true;
			canCall = true;
			callType = CALL_NORMAL;
			if (widget.getId() == R.id.title) {
				setLinkSelect((TextView) widget, start, end, true);
			} else {
				setLinkSelect((TextView) widget, start, end, false);
			}
		}
	}

	public void setMessageStyle(TextView messageView, String msg, boolean ifSpan, boolean isLink,
			boolean isblink) {
		LogWrapper.i(10, TAG, "setMessageStyle");

		SpannableStringBuilder messageSpannable = new SpannableStringBuilder(msg);
		int offset = 0;
		int currentPriority = 0;
		LinkedHashMap<Integer, Integer> LessPriorityList = new LinkedHashMap<Integer, Integer>();
		ArrayList<HashMap<Integer, Integer>> blinkList = new ArrayList<HashMap<Integer, Integer>>();
		int priority_old = 0;
		int tmpPriority = 0;
		String marker = "&";
		String tag = "";
		HashMap<Integer, Integer> hm = null;
		int blinkIndex = 0;
		while (true) {
			int priority_new = 0;
			if (msg.length() <= offset) {
				break;
			}
			int i = msg.indexOf(marker, offset);

			int markerAtEnd = 0;
			if (i != -1) {
				if (i + 1 == msg.length()) {
					markerAtEnd = 1;
				}
			} else {
				break;
			}

			if (markerAtEnd != 1) {
				tag = "" + msg.charAt(i + 1);
				priority_new = checkPriority(tag);
			} else {
				// 末尾の"&"は単独で削除する
				priority_new = 0;
			}

			if (priority_new > 0) {

				if (priority_new == PT) {
					messageSpannable.delete(i, i + 2);
					msg = messageSpannable.toString();
				} else {
					if (priority_new < PN) {
						if (priority_new > priority_old) {
							if (priority_new == PTEL) {
								if (tag.equals("X")) {
									priority_new = SX;
								} else if (tag.equals("P")) {
									priority_new = SP;
								} else if (tag.equals("I")) {
									priority_new = SI;
								}
							} else {
								// "F"で戻るための優先順位を保持
								tmpPriority = priority_new;
							}
							priority_old = priority_new;
						} else {
							priority_new = priority_old;
						}
					} else {
						if (priority_old != 0) {
							if (tag.equals("N")) {
								if (tmpPriority != 0) {
									if (priority_old <= PR) {
										priority_new = 0;
									} else {
										priority_new = priority_old;
									}
									tmpPriority = 0;
								} else {
									priority_new = priority_old;
								}
							} else if (tag.equals("F")) {
								if (priority_old >= PTEL) {
									if (tmpPriority != 0) {
										priority_new = tmpPriority;
									} else {
										priority_new = 0;
									}
								} else {
									priority_new = priority_old;
								}
							} else {
								priority_new = priority_old;
							}
						} else {
							priority_new = priority_old;
						}
					}

					if (priority_new != currentPriority) {

						if (priority_new == SB) {
							hm = new HashMap<Integer, Integer>();
							hm.put(blinkIndex, i);
						}

						if (currentPriority == SB && hm != null) {
							hm.put(blinkIndex + 1, i);
							blinkList.add(hm);
							hm = null;
						}

						LessPriorityList.put(i, priority_new);
						currentPriority = priority_new;

					}
					priority_old = priority_new;
					messageSpannable.delete(i, i + 2);
					msg = messageSpannable.toString();
					offset = i;

				}
			} else {
				messageSpannable.delete(i, i + 1);
				msg = messageSpannable.toString();
				offset = i + 1;
			}
		}

		if (currentPriority != 0) {

			if (currentPriority == SB && hm != null) {
				int hmIndex = hm.get(blinkIndex);
				if (hmIndex != msg.length()) {
					hm.put(blinkIndex + 1, msg.length());
					blinkList.add(hm);
				}
			}
			LessPriorityList.put(msg.length(), PN);
		}

		if (showingTelop) {
			messageSpannable.append(TELOP_NUM_PRE + IM_NUM + TELOP_NUM_SUF);
		}

		if (ifSpan && !LessPriorityList.isEmpty()) {
			setSpan(messageView, messageSpannable, LessPriorityList, isLink);
			if (isblink && !blinkList.isEmpty()) {
				setBlink(messageView, blinkList);
			}
		} else {
			messageView.setText(messageSpannable);
		}

		if (isLink) {
			messageView.setMovementMethod(new telLinkMovementMethod());
		}
	}

	public void setSpan(TextView messageView, SpannableStringBuilder messageSpannable,
			LinkedHashMap<Integer, Integer> LessPriorityList, boolean isLink) {
		LogWrapper.i(10, TAG, "setSpan");

		int bColor;
		int fColor;
		if (showingTelop) {
			TypedValue typedValue = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.title_color, typedValue, true);
			int templateType = Receiver.mTabDisplayController.getTheme();
			bColor = typedValue.data;
			if (Build.VERSION.SDK_INT >= 23) {
				fColor =
						(templateType == 0 ? context.getColor(R.color.telop_back_white) : context
								.getColor(R.color.telop_back_black));
			} else {
				fColor =
						(templateType == 0 ? context.getResources().getColor(R.color.telop_back_white) : context
								.getResources().getColor(R.color.telop_back_black));
			}

		} else {
			bColor = Color.BLACK;
			fColor = Color.WHITE;
		}

		Iterator<Map.Entry<Integer, Integer>> it = LessPriorityList.entrySet().iterator();
		Map.Entry<Integer, Integer> e;

		try {
			e = it.next();
		} catch (NoSuchElementException e1) {
			return;
		}

		while (it.hasNext()) {
			int priority = e.getValue();
			int bpointStart = e.getKey();
			e = it.next();
			int bpointEnd = e.getKey();
			CharacterStyle clickableSpan = null;
			ReverseForegroundColorSpan colorSpan = null;
			switch (priority) {

				case SR:
					// 反転処理のみ
					clickableSpan = new ReverseBackgroundColorSpan(bColor);
					colorSpan = new ReverseForegroundColorSpan(fColor);
					break;
				case SP:
					// 電話リンクのみ
					clickableSpan = (isLink ? new inTelClickableSpan() : null);
					break;
				case SI:
					// 強制発信番号
					clickableSpan = (isLink ? new outTelClickableSpan() : null);
					break;
				case SX:
					// PBX電話リンクのみ
					clickableSpan = (isLink ? new pbxTelClickableSpan() : null);
					break;
				case SN:
					break;
				default:

					break;
			}

			try {
				if (clickableSpan != null) {
					messageSpannable.setSpan(clickableSpan, bpointStart, bpointEnd,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (colorSpan != null) {
					messageSpannable.setSpan(colorSpan, bpointStart, bpointEnd,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (IndexOutOfBoundsException error) {
				return;
			}
		}
		messageView.setText(messageSpannable);
		messageView.setTag(messageSpannable);

	}

	public synchronized void setBlink(TextView view, ArrayList<HashMap<Integer, Integer>> blinkList) {
		LogWrapper.i(10, TAG, "setBlink");

		if (view.getParent() instanceof HorizontalScrollView) {
			if (setBlinkTelop != null) {
				handler.removeCallbacks(setBlinkTelop);
			}
			setBlinkTelop = new BlinkRunnable(view, blinkList, true);
			handler.postDelayed(setBlinkTelop, BLINK_INTERVAL * 2);
		} else {
			if (setBlinkDialog != null) {
				handler.removeCallbacks(setBlinkDialog);
			}
			setBlinkDialog = new BlinkRunnable(view, blinkList, true);
			handler.postDelayed(setBlinkDialog, BLINK_INTERVAL * 2);
		}
	}

	class TelBackgroundColorSpan extends BackgroundColorSpan {
		public TelBackgroundColorSpan(int color) {
			super(color);
		}
	}

	class TelForegroundColorSpan extends ForegroundColorSpan {
		public TelForegroundColorSpan(int color) {
			super(color);
		}
	}

	class ReverseForegroundColorSpan extends ForegroundColorSpan {
		public ReverseForegroundColorSpan(int color) {
			super(color);
		}
	}

	class ReverseBackgroundColorSpan extends BackgroundColorSpan {
		public ReverseBackgroundColorSpan(int color) {
			super(color);
		}
	}

	class BlinkForegroundkColorSpan extends ForegroundColorSpan {
		public BlinkForegroundkColorSpan(int color) {
			super(color);
		}
	}

	abstract class abstractTelClickableSpan extends ClickableSpan {

		public void onClick(View widget, int start, int end) {
			// pass
		}

		@Override
		public void onClick(View widget) {
			// pass
		}

	}

	private class DeleteHoldDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			final Intent make_delete_hold = new Intent(context, IMMakeActivity.class);
			make_delete_hold.putExtra("from_message", true);
			make_delete_hold.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			make_delete_hold.putExtra("im_make_send_num", number_make);

			builder.setTitle(context.getString(R.string.im_make_dialog_title_delete_hold))
					.setMessage(context.getString(R.string.im_make_dialog_message_delete_hold))
					.setPositiveButton(context.getString(R.string.im_make_dialog_button_pos),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									IMMakeActivity.delete_hold = true;
									context.startActivity(make_delete_hold);
								}
							})
					.setNegativeButton(context.getString(R.string.im_make_dialog_button_neg),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (tmpDialog != null) {
										mMessageDialog = tmpDialog;
										mMessageDialog.show();
										if (setBlinkDialog != null) {
											handler.postDelayed(setBlinkDialog, BLINK_INTERVAL * 2);
										}
									}
								}
							});

			mMessageDialog = builder.create();

			return mMessageDialog;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (tmpDialog != null) {
				mMessageDialog = tmpDialog;
				mMessageDialog.show();
				if (setBlinkDialog != null) {
					handler.postDelayed(setBlinkDialog, BLINK_INTERVAL * 2);
				}
			}
			super.onCancel(dialog);
		}
	}
}
