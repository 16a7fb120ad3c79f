package jp.co.dorlelor.android.hardware;

/**
 * カメラ逆さま設定
 */
public class CameraUpsideDown {
	
	/**
	 * カメラの上下反転を設定します。
	 * @param enable	true:上下反転設定 / false:上下反転解除
	 * @return	true:設定成功 / false:設定失敗
	 * 
	 */
	native public boolean setCameraUpsideDownEnabled(boolean enable);

	/**
	 * カメラの上下反転状態を取得します。
	 * 
	 * @return	true:上下反転中(上下反転している) / false:上下反転中でない(上下反転していない)
	 */
	native public boolean isCameraUpsideDown();

	static {
		// Binds the native methods above; without this library every call throws
		// UnsatisfiedLinkError.
		System.loadLibrary("CameraUpsideDown");
    }
}
