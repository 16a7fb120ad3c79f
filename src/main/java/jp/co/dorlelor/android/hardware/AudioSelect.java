package jp.co.dorlelor.android.hardware;

/**
 * オーディオ出力設定.
 * <br>
 * @see #AUDIOSELECT_ERROR
 * @see #AUDIOSELECT_ON
 * @see #AUDIOSELECT_OFF
 */
public class AudioSelect {

	/**
	 * エラー値.
	 */
	public static final int AUDIOSELECT_ERROR	= -1;
	/**
	 * ON値.
	 */
	public static final int AUDIOSELECT_ON		= 0;
	/**
	 * OFF値.
	 */
	public static final int AUDIOSELECT_OFF		= 1;

	/**
	 * オーディオ出力設定状態を取得します。
	 * @return	オーディオ出力設定状態を返します。
	 * <ul>
	 * <li>AUDIOSELECT_ERROR		オーディオ出力設定状態の取得に失敗した。</li>
	 * <li>AUDIOSELECT_OFF			下設定</li>
	 * <li>AUDIOSELECT_ON			上設定</li>
	 * </ul>
	 */
	native public int getAudioSelectStatus();

	/**
	 * オーディオ出力設定状態を設定します。
	 * @param num	下：AUDIOSELECT_OFF		<BR>
	 * 				又は<BR>
	 * 				上：AUDIOSELECT_ON		<BR>
	 * @return	true:設定成功<BR>
	 * 			false:設定失敗<BR>
	 */
	native public boolean setAudioSelect(int num);

	static {
		// Loads the native library on first use of the class; if it is missing, class
		// initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("AudioSelect");
    }
}
