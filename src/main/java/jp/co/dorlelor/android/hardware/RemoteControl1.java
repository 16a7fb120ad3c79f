package jp.co.dorlelor.android.hardware;

/**
 * リモコン設定
 */
public class RemoteControl1 {
	/**
	 * ON is 0 and OFF is 1, so never pass a 0/1 flag derived from a boolean; use these constants.
	 * ERROR (-1) only comes from the getter.
	 */
	public static final int REMOTECONTROL1_ERROR		= -1;
	public static final int REMOTECONTROL1_ON			= 0;
	public static final int REMOTECONTROL1_OFF			= 1;

	/***
	 * リモコンの状態を設定します。
	 * REMOTECONTROL1_ON状態ではリモコンによる機器制御が有効となります。
	 * REMOTECONTROL1_OFF状態ではリモコンによる機器制御が無効となります。
	 * <p>
	 * 初期状態はこのapiでREMOTECONTROL1_ON状態に設定してください。
	 * @param onoff リモコンの設定を入力します
	 * <ul>
	 * <li>REMOTECONTROL1_ON		リモコンによる機器制御を有効に設定する</li>
	 * <li>REMOTECONTROL1_OFF		リモコンによる機器制御を無効に設定する</li>
	 * </ul>
	 * @return	true:正常終了
	 * 			false:不正な引数を入力した
	 */
	native public boolean setRemoteControl1(int onoff);

	/***
	 * リモコンの状態を取得します。
	 * @return	リモコンの状態が返ります
	 * <ul>
	 * <li>REMOTECONTROL1_ERROR		状態取得に失敗した</li>
	 * <li>REMOTECONTROL1_ON		リモコンによる機器制御は有効</li>
	 * <li>REMOTECONTROL1_OFF		リモコンによる機器制御は無効</li>
	 * </ul>
	 */
	native public int getRemoteControl1Status();

	static {
		System.loadLibrary("RemoteControl1");
	}
}
