/*
 * Each instance initializes native handset audio in its constructor. On failure it runs the exit
 * routine and throws IllegalAccessException. finalize runs the exit again; audioPlay and
 * audioRecord pass a byte buffer and a length.
 */
package jp.co.dorlelor.android.media;

public class HandsetControl {
	public HandsetControl() throws Exception
	{
		if( !HandsetControlInit() ) {
			HandsetControlExit();
			throw new IllegalAccessException();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			super.finalize();
		} finally {
			HandsetControlExit();
		}
	}

	native private boolean HandsetControlInit();

	native private boolean HandsetControlExit();

	native public boolean audioPlay(byte[] data, int length);

	native public boolean audioRecord(byte[] data, int length);

	static {
		System.loadLibrary("HandsetControl");
    }
}
