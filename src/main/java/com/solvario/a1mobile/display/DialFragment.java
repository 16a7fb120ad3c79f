/*
 * Shows the dial-pad screen. It picks a layout from the line-key mode and a dial display value,
 * and keeps the activity over the lock screen while a call is not idle. On resume it refreshes the
 * shared tab display controller's buttons, lamps, text area and telop, wires the prefix and
 * off-hook buttons, shows any pending password or message pop-ups, and then notifies native code.
 * On pause it dismisses those pop-ups and reports their results to native code. The nested dialog
 * fragments each store their dialog in the static mDialog, so onPause can close the last one
 * created.
 */
package com.solvario.a1mobile.display;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.DisplayMessagePopUp;
import com.solvario.a1mobile.controller.DisplayPasswordPopUp;
import com.solvario.a1mobile.controller.IMController;
import com.solvario.a1mobile.controller.OtherButtonController;
import com.solvario.a1mobile.data.MessagePopUpData;
import com.solvario.a1mobile.data.PassWordPopUpData;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.DefineButton;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class DialFragment extends Fragment {
	public static boolean mImpossibleToUse = false;
	private static final String tag = "DialFragment";
	private static final String PASSWORD_TAG = "password_tag";
	private static final String MESSAGE_TAG = "message_tag";
	/**
	 * Shared by the three nested dialog fragments, each of which overwrites it in onCreateDialog,
	 * so it only refers to the most recently created dialog; onPause dismisses it if it is still
	 * showing.
	 */
	private static Dialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogWrapper.i(10, tag, "onCreateView");
		// The call status is read before the flag check so that returning from the settings screen
		// during an incoming call jumps straight to the incoming screen.
		int call_status = NativeIf.getCallStatusFromJava();
		// One-shot flag: it is cleared whatever the call status, so the redirect can happen only
		// on the first view creation after coming back from settings.
		if (DialTactsActivity.mSettingFragmentback){
			if (Setting.STAT_ICOMING == call_status) {
				// 着信画面へ遷移
				Intent intent2 = new Intent();
				intent2.setClass(Receiver.mContext, IncomingActivity.class);
				startActivity(intent2);
			}
			DialTactsActivity.mSettingFragmentback = false;
		}
		setHasOptionsMenu(true);
        DialTactsActivity.DispActivity = "DialTactsActivity";
        Utility tmpUtil = new Utility();
        // disp selects the layout variant: 1 gives the "_migi" layout, 2 gives the "_hidari"
        // layout, and any other value gives the base layout.
        int disp = tmpUtil.getDialDisp(getActivity());
		// Line-key mode "1" switches to the light family of layouts; for example mode "1" with
		// disp 2 inflates display_dial_light_hidari, while mode "0" with disp 5 inflates
		// display_dial.
		if(Setting_func.getLinekeyMode().equals("1")){
			switch (disp) {
			case 1:
				return inflater.inflate(R.layout.display_dial_light_migi, container, false);
			case 2:
				return inflater.inflate(R.layout.display_dial_light_hidari, container, false);
			default:
				return inflater.inflate(R.layout.display_dial_light, container, false);
			}
		}else{
		switch (disp) {
		case 1:
			return inflater.inflate(R.layout.display_dial_migi, container, false);
		case 2:
			return inflater.inflate(R.layout.display_dial_hidari, container, false);
		default:
			return inflater.inflate(R.layout.display_dial, container, false);
		}
	}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogWrapper.i(10, tag, "onStart");
		int call_status = NativeIf.getCallStatusFromJava();
		// Any non-idle status keeps the activity visible over the lock screen. API 27 and later
		// use setShowWhenLocked, API 26 sets only the window flag, and older versions also dismiss
		// the keyguard; idle clears the same settings.
		if (call_status != Setting.STAT_IDLE) {
			if (Build.VERSION.SDK_INT >= 27) {
				getActivity().setShowWhenLocked(true);
			} else if (Build.VERSION.SDK_INT >= 26) {
			    getActivity().getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			} else {
			    getActivity().getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD);
			}
		} else {
			if (Build.VERSION.SDK_INT >= 27) {
				getActivity().setShowWhenLocked(false);
			} else if (Build.VERSION.SDK_INT >= 26) {
				getActivity().getWindow().clearFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			} else {
				getActivity().getWindow().clearFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD);
			}
		}

		// 特定の呼状態の場合
		if ((Setting.STAT_ICOMING == call_status) || (Setting.STAT_CALL == call_status)) {
			// 戻るボタン押下
			if (MenuActivity.mRunnning) {
				// While a call is incoming or active and MenuActivity is running, a back-button
				// press is simulated by calling OtherButtonController.onClick directly with the
				// back button found in the tab controller's activity.
				Button button = (Button) Receiver.mTabDisplayController.mActivity.findViewById(R.id.button_back);
				new OtherButtonController(Receiver.mTabDisplayController.mActivity, button).onClick(button);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogWrapper.i(10, tag, "onResume");

		// setClickPrefix and setClickOffHook look their buttons up through the activity, so they
		// need the fragment view to be attached; if a button is not found, no listener is set and
		// its taps do nothing.
		setTitle();
		// 転送設定
		Receiver.mTabDisplayController.setDialTabButton();
		// 状態表示ランプ
		Receiver.mTabDisplayController.setDialTabLamp();
		// テキストエリア
		Receiver.mTabDisplayController.setTextArea();
		// プレフィックス
		setClickPrefix();
		// テロップ
		Receiver.mTabDisplayController.setTelop();
		// オフフックボタン
		setClickOffHook();
		// 携帯電話、戻るボタンの表示・非表示を設定
		setMobileButtonVisble();
		// 回線キー
		Receiver.mTabDisplayController.setLKTabButton();
		Receiver.mTabDisplayController.setLKTabLamp();

		// パスワード
		if (PassWordPopUpData.mPopUp) {
			// The pop-ups are reshown with fixed tags only when their flags are set; onPause
			// clears both flags, so only flags set again after a pause bring a pop-up back.
			new DisplayPasswordPopUp().show(getFragmentManager(), PASSWORD_TAG);
		}
		// メッセージ
		if (MessagePopUpData.mPopUp) {
			new DisplayMessagePopUp().show(getFragmentManager(), MESSAGE_TAG);
		}

		// DisplayNotify送信
		NativeIf.onDisplayFromJava(1);
	}

	@Override
	public void onDestroyView() {
		LogWrapper.i(10, tag, "onDestroyView");
		super.onDestroyView();
		// Unlike onStart, this clears the lock-screen settings regardless of the current call
		// status.
		if (Build.VERSION.SDK_INT >= 27) {
			getActivity().setShowWhenLocked(false);
		} else if (Build.VERSION.SDK_INT >= 26) {
			getActivity().getWindow().clearFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		} else {
			getActivity().getWindow().clearFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
	}

	/**
	 * 送話口部の電話／戻るボタン表示
	 */
	public void setMobileButtonVisble() {
		LogWrapper.i(10, tag, "setMobileButtonVisble");
		// A SIM that is present is only treated as usable when a network is also detected: on API
		// 21 and later a non-empty network country ISO counts as connected, and older versions
		// fall back to the Utility 3G state and subtype checks.
		TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		int status = tMgr.getSimState();
		boolean connect_flg = false;
		if ((status != TelephonyManager.SIM_STATE_ABSENT) && (status != TelephonyManager.SIM_STATE_UNKNOWN)) {
			if (Build.VERSION.SDK_INT >= 21) {
				// 国コードの取得
				String mcc_mnc = tMgr.getNetworkCountryIso();

				// 国コードが取得できれば接続中とみなす
				if (mcc_mnc.length() != 0) {
					connect_flg = true;
				}
			} else {
				ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				connect_flg = Utility.get3GNetWorkState(cm);
				if (!connect_flg) {
					connect_flg = Utility.get3GNetWorkSubType(cm);
				}
			}
		}
		int call_status = NativeIf.getCallStatusFromJava();
		int mobile_visble = View.INVISIBLE;
		int back_visble = View.VISIBLE;
		// Outcomes: connected and call status 0 shows the mobile button and hides back; not
		// connected and status 0 hides both; any non-zero status hides mobile and shows back.
		if (connect_flg && (0 == call_status)) {
			mobile_visble = View.VISIBLE;
			back_visble = View.INVISIBLE;
		} else if (0 == call_status) {
			back_visble = View.INVISIBLE;
		}

		Receiver.mTabDisplayController.setPartsVisibility(R.id.button_keitai, mobile_visble);
		Receiver.mTabDisplayController.setPartsVisibility(R.id.button_back, back_visble);
	}

	@Override
	public void onPause() {
		super.onPause();
		LogWrapper.i(10, tag, "onPause");

		// Clears the telop flag whenever the screen is paused.
		IMController.showingTelop = false;

		//パスワード入力中の場合の対応
		if (PassWordPopUpData.mDialog != null && PassWordPopUpData.mDialog.isShowing()) {
			PassWordPopUpData.mDialog.dismiss();
			NativeIf.notifyInputPassword(0, "", "", PassWordPopUpData.mUser_arg);
			LogWrapper.i(10, tag, "PasswordPopUp onPause CANCEL user_arg=" + PassWordPopUpData.mUser_arg);
		}
		// Cleared unconditionally, so onResume will not reshow the pop-up unless the flag is set
		// again.
		PassWordPopUpData.mPopUp = false;
		//メッセジー表示中の場合の対応
		if (MessagePopUpData.mDialog != null && MessagePopUpData.mDialog.isShowing()) {
			MessagePopUpData.mDialog.dismiss();
			// The reported result defaults to 1 and is 0 only for message type 2; for example a
			// type 2 window open at pause reports 0 with its user argument.
			int ok_cancel = 1;
			if (2 == MessagePopUpData.mType) {
				ok_cancel = 0;
			}
			NativeIf.notifyMessageWindowResult(ok_cancel, MessagePopUpData.mUser_arg);
			LogWrapper.i(10, tag, "MessagePopUp onPause ok_cancel=" + ok_cancel + " user_arg=" + MessagePopUpData.mUser_arg);
		}
		MessagePopUpData.mPopUp = false;
		//表示中のダイアログを閉じる
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void setTitle() {
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayShowTitleEnabled(false);
			// On API 21 and later, dial_title is inflated into a new RelativeLayout root, which
			// inflate returns. That root becomes a full-size centred custom view, and its parent
			// is cast to Toolbar so the content insets can be zeroed. Older versions set the
			// layout by resource id.
			if (Build.VERSION.SDK_INT >= 21) {
				((ActionBar) actionBar).setElevation(0f);
				ViewGroup actionBarLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.dial_title, new RelativeLayout(getActivity()));
				actionBar.setCustomView(actionBarLayout, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
				((Toolbar) actionBarLayout.getParent()).setContentInsetsAbsolute(0, 0);
			} else {
				actionBar.setCustomView(R.layout.dial_title);
			}
		}
	}

	/**
	 * プレフィックスボタン押下
	 */
	private void setClickPrefix() {
		Button button = (Button) getActivity().findViewById(R.id.dial_prefix_button);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				private static final String PREFIX_TAG = "prefix_tag";

				@Override
				public void onClick(View view) {
					// The tag lookup keeps repeated taps from stacking a second prefix dialog.
					if (getFragmentManager().findFragmentByTag(PREFIX_TAG) == null) {
						DialogFragment prefixDialogFragment = new PrefixDialogFragment();
						prefixDialogFragment.show(getFragmentManager(), PREFIX_TAG);
					}
				}
			});
		}
	}

	/**
	 * オフフックボタン押下
	 */
	private void setClickOffHook() {
		Button button = (Button) getActivity().findViewById(R.id.button_offhook);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				private static final String OUTGOING_TAG = "outgoing_tag";

				@Override
				public void onClick(View view) {
					// A non-empty label skips the CALL_LINE setting entirely and goes straight to
					// the native dial below. The setting is read only when no label is set: an
					// empty value becomes "1" and an unparsable one falls back to 1.
					String label = DialTactsActivity.getLabel();
					boolean firstFlg = true;
					if (TextUtils.isEmpty(label)) {
						PreferencesManager manager = new PreferencesManager(getActivity());
						String value = manager.readSetting(1, "CALL_LINE");
						if (TextUtils.isEmpty(value)) {
							value = "1";
						}

						int call_line;
						try {
							call_line = Integer.parseInt(value);
						} catch (Exception e) {
							LogWrapper.e(10, tag, "setClickOffHook Exception=" + e.toString());
							call_line = 1;
						}
						// CALL_LINE 3 or 2 sets the extension or outside label, and 0 keeps it
						// empty. 1 shows the outgoing-line dialog and suppresses the direct dial,
						// since that dialog sends its own. Values outside 0 to 4 leave the empty
						// label as it is; for example "3" sends KEY_DIAL with the extension
						// string.
						switch (call_line) {
						case 4:
							// 番号通知
							{
								// Case 4 places the native dial string through the phone's
								// ACTION_CALL only when a SIM network is detected and the call
								// status is 0. firstFlg stays true, so KEY_DIAL is still sent to
								// native code afterwards with an empty label.
								String contact = NativeIf.getDialFromJava();
								if (!TextUtils.isEmpty(contact)) {
									TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
									int data_status = tMgr.getSimState();
									int call_status = NativeIf.getCallStatusFromJava();
									boolean connect_flg = false;
									if ((data_status != TelephonyManager.SIM_STATE_ABSENT) && (data_status != TelephonyManager.SIM_STATE_UNKNOWN)) {
										if (Build.VERSION.SDK_INT >= 21) {
											// 国コードの取得
											String mcc_mnc = tMgr.getNetworkCountryIso();

											// 国コードが取得できれば接続中とみなす
											if (mcc_mnc.length() != 0) {
												connect_flg = true;
											}
										} else {
											ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
											connect_flg = Utility.get3GNetWorkState(cm);
											if (!connect_flg) {
												connect_flg = Utility.get3GNetWorkSubType(cm);
											}
										}
									}
									if (connect_flg && (0 == call_status)) {
										Intent intent = new Intent(Intent.ACTION_CALL);
										Uri uri = Uri.fromParts("tel", contact, null);
										intent.setData(uri);
										if (intent != null) {
											try {
												startActivity(intent);
											} catch (ActivityNotFoundException e) {
												LogWrapper.e(10, "", "ActivityNotFoundException=" + "起動可能な電話無し");
												// 起動できるアクティビティがない場合のエラー処理
												PhoneErrMsgDialog();
											}
										}
									} else {
										// Shown when the number cannot go out through the phone
										// because no usable SIM network was found or a call is not
										// idle.
										NativeIf.showMessageWindowFromNative(1, "SIMカードが\n挿入されていないか、\n準備ができていません。", 0);
									}
								}
							}
							break;
						case 3:
							// 内線
							label = getResources().getString(R.string.extension);
							break;
						case 2:
							// 外線
							label = getResources().getString(R.string.outside);
							break;
						case 1:
							// ボタン操作
							firstFlg = false;
							if (getFragmentManager().findFragmentByTag(OUTGOING_TAG) == null) {
								DialogFragment prefixDialogFragment = new OutGoingLineDialogFragment();
								prefixDialogFragment.show(getFragmentManager(), OUTGOING_TAG);
							}
							break;
						case 0:
							label = "";
							break;
						default:
							break;
						}
					}
					if (firstFlg) {
						String key = DialTactsActivity.getKey();
						NativeIf.onClickButtonFromJava(DefineButton.KEY_DIAL, "", label, "", key);
						LogWrapper.i(10, tag, "setClickOffHook label=" + label + ", key=" + key);
					}
				}
			});
		}
	}

	/**
	 * プレフィックスフォームフラグメント
	 */
	public static class PrefixDialogFragment extends DialogFragment {
		/**
		 * These constants map list positions to prefixes: item 0 is 184, 1 is 186, 2 is 010 and 3
		 * is 0, so the order of R.array.prefix_array must match.
		 */
		private static final int PREFIX_0 = 3;
		private static final int PREFIX_010 = 2;
		private static final int PREFIX_186 = 1;
		private static final int PREFIX_184 = 0;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String[] prefixArray = getResources().getStringArray(R.array.prefix_array);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(prefixArray, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean click = false;
					switch (which) {
						case PREFIX_184:
							// 184のプレフィックスボタンを押下
							NativeIf.onClickButtonFromJava(DefineButton.KEY_PREFIX_184, "", "", "", "");
							click = true;
							break;
						case PREFIX_186:
							// 186のプレフィックスボタンを押下
							NativeIf.onClickButtonFromJava(DefineButton.KEY_PREFIX_186, "", "", "", "");
							click = true;
							break;
						case PREFIX_010:
							// 010のプレフィックスボタンを押下
							NativeIf.onClickButtonFromJava(DefineButton.KEY_PREFIX_010, "", "", "", "");
							click = true;
							break;
						case PREFIX_0:
							// 0のプレフィックスボタンを押下
							NativeIf.onClickButtonFromJava(DefineButton.KEY_PREFIX_0, "", "", "", "");
							click = true;
							break;
					}
					// After any prefix choice, the label and key are reset through
					// DialTactsActivity so that the next off-hook press does not reuse the
					// previous selection.
					if (click) {
						// リセット
						DialTactsActivity.setLabel("");
						DialTactsActivity.setKey("");
					}
				}
			});
			builder.setTitle(R.string.prefix_title);
			builder.setNegativeButton(getResources().getString(R.string.cancel_button), null);
			mDialog = builder.create();
			return mDialog;
		}
	}

	/**
	 * 送出回線フラグメント
	 */
	public static class OutGoingLineDialogFragment extends DialogFragment {
		/**
		 * List position 0 dials on the extension label and position 1 on the outside label. The
		 * key argument is sent empty here, unlike the off-hook handler, which passes
		 * DialTactsActivity.getKey().
		 */
		private static final int EXTENSION = 0;
		private static final int OUTSIDE = 1;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String[] outsideArray = getResources().getStringArray(R.array.outgoing_array);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(outsideArray, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case EXTENSION:
						// 内線
						NativeIf.onClickButtonFromJava(DefineButton.KEY_DIAL, "", getResources().getString(R.string.extension), "", "");
						LogWrapper.i(10, tag, "OutGoingLineDialogFragment label=" + getResources().getString(R.string.extension));
						break;
					case OUTSIDE:
						// 外線
						NativeIf.onClickButtonFromJava(DefineButton.KEY_DIAL, "", getResources().getString(R.string.outside), "", "");
						LogWrapper.i(10, tag, "OutGoingLineDialogFragment label=" + getResources().getString(R.string.outside));
						break;
					}
				}
			});
			builder.setTitle(R.string.outgoing_title);
			builder.setNegativeButton(getResources().getString(R.string.cancel_button), null);
			mDialog = builder.create();
			return mDialog;
		}
	}

	/**
	 * アプリが起動出来なかった場合の処理
	 */
	private void PhoneErrMsgDialog() {
		// A plain AlertDialog that is not stored in mDialog, so onPause does not dismiss it.
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(getActivity());
		alertDlg.setMessage(R.string.dialog_message_phone_start_error).setPositiveButton(getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//閉じるだけ
				dialog.dismiss();
			}
		});

		// AlertDialogを表示
		AlertDialog alert = alertDlg.create();
		alert.show();
	}

	/**
	 * エラーメッセージ用フラグメント
	 */
	public static class DialErrMsgDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Build the dialog and set up the button click handlers
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Message-only dialog whose OK button just closes it; it is stored in mDialog like the
			// other nested dialogs.
			builder.setMessage(R.string.err_msg);
			builder.setPositiveButton(getResources().getString(R.string.ok_button), null);
			mDialog = builder.create();
			return mDialog;
		}
	}
}
