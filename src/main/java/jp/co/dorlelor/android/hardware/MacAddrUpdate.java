/*
 * Native MAC address writer; the type argument selects Ethernet (0) or Wi-Fi (1).
 */
package jp.co.dorlelor.android.hardware;

public class MacAddrUpdate {
	public static final int ETHERNET_MAC_ADDR = 0;
	public static final int WIFI_MAC_ADDR =1;
	native public boolean setMacAddr(int type, byte[] tmp);

	static {
		System.loadLibrary("MacAddrUpdate");
    }
}
