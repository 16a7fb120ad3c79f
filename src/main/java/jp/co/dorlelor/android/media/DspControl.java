/*
 * Controls a DSP. The class initializer loads the library and runs the native init once, and
 * instances then call native methods. These switch the route, set or read the attenuator and
 * echo-canceller arrays, and read or write the voice and audio-file byte buffers.
 */
package jp.co.dorlelor.android.media;

public final class DspControl {

	/**
	 * Starts true because the static block has already initialized; the constructor re-initializes
	 * only when it is false.
	 */
	static boolean initializeFlag = true;
	static {
		System.loadLibrary("DspControl");
		// On failure the native exit runs first, then class initialization aborts, so every later
		// use of the class fails.
		if( !DspControlInit() ) {
			DspControlExit();
			throw new ExceptionInInitializerError();
		}
	}
	public DspControl() throws Exception
	{
		// Since the flag starts true, construction returns here with no native call unless other
		// package code has cleared the flag.
		if(initializeFlag) {
			return;
		}
		if( !DspControlInit() ) {
			DspControlExit();
			throw new IllegalAccessException();
		}
		initializeFlag = true;
	}

	/**
	 * Left empty, so an instance releases nothing; setup is per class.
	 */
	@Override
	protected void finalize() throws Throwable {
	}

	native private static boolean DspControlInit();
	native private static boolean DspControlExit();
	native public boolean setRouteSwitch(int routeSwitch);
	native public int getRouteSwitch();
	native public boolean setAttenuator(int[] attuniation);
	native public boolean getAttenuator(int[] attuniation);
	native public boolean writeDspDeviceVoice1(byte[] data, int length);
	native public boolean readDspDeviceVoice1(byte[] data, int length);
	native public boolean writeDspApplicationVoice1(byte[] data, int length);
	native public boolean readDspApplicationVoice1(byte[] data, int length);
	native public boolean writeDspApplicationAudioFile1(byte[] data, int length);
	native public boolean writeDspDeviceVoice2(byte[] data, int length);
	native public boolean readDspDeviceVoice2(byte[] data, int length);
	native public boolean writeDspApplicationVoice2(byte[] data, int length);
	native public boolean readDspApplicationVoice2(byte[] data, int length);
	native public boolean writeDspApplicationAudioFile2(byte[] data, int length);
	native public boolean setEchoCancellerStatus(short[] status);
	native public boolean getEchoCancellerStatus(short[] status);

}
