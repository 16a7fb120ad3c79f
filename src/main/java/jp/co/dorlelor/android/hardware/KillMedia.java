package jp.co.dorlelor.android.hardware;

public class KillMedia {

	public static final int MEDIA_ERROR		= -1;
	public static final int MEDIA_ON=	0;
	public static final int MEDIA_OFF=	1;
	
	/**
	 * mediaの殺し方を設定します。
	 * @param killcontrol 	MEDIA_ON:禁止対象のアプリはHOME画面へ遷移
	 * 						MEDIA_OFF:mediaserverプロセスをkill
	 * @return		
	 * <li>true: 成功</li>
	 * <li>false: 失敗</li>

	 */
	native public boolean setKillMedia(int killcontrol);

	static {
		// The library name is KillMediaSet, not the class name; keep both when renaming.
		System.loadLibrary("KillMediaSet");
    }
}
