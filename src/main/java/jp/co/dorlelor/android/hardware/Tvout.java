package jp.co.dorlelor.android.hardware;

/***
 * テレビアウト設定
 */
public class Tvout {

	/**
	 * ON is 0 and OFF is 1, as in the other switches; ERROR (-1) only comes back from
	 * getTvoutStatus.
	 */
	public static final int TVOUT_ERROR		= -1;
	public static final int TVOUT_ON			= 0;
	public static final int TVOUT_OFF			= 1;

	/***
	 * テレビアウト設定状態を取得します。
	 * <ul>
	 * <li>TVOUT_ERROR		取得に失敗した。</li>
	 * <li>TVOUT_ON			出力中</li>
	 * <li>TVOUT_OFF		出力していない</li>
	 * </ul>
	 */
	native public int getTvoutStatus();

	/***
	 * テレビアウト設定を設定します。
	 * @param num
	 * <ul>
	 * <li>TVOUT_ON			出力中</li>
	 * <li>TVOUT_OFF		出力していない</li>
	 * </ul>
	 * @return
	 * true:正常終了
	 * false:不正な引数を入力した
	 */
	native public boolean setTvout(int num);

	static {
		System.loadLibrary("Tvout");
    }
}
