/*
 * Static helpers and shared constants: device details from Build, the Wi-Fi MAC address found by
 * scanning network interfaces, packed-int IPv4 to dotted text, fixed on-device paths, and the
 * preference keys, debug levels and log tags the screens share.
 */
package com.app.analyze;

import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class Common {
    /**
     * Returns the compile-time PREMIUM flag, so the result is fixed for each build.
     */
    public static boolean isPremium(){
        if(PREMIUM)
            return true;
        return false;
    }
	public static String getAndroidVer(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static int getSDKVer(){
		return android.os.Build.VERSION.SDK_INT;
	}

    /**
     * Returns the address of the interface named wlan0 (any case) as colon-separated uppercase hex
     * pairs, so bytes 02 and 1A give "02:1A". It returns an empty string if that interface has no
     * hardware address, and the fixed 02:00:00:00:00:00 text when there is no such interface or
     * the lookup throws.
     */
    public static String getWifiMacAddr() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                // Drops the colon left after the last pair.
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * The lowest byte becomes the first octet, so 0x0100A8C0 becomes 192.168.0.1.
     */
    public static String IpAddrFormat(int addr) {
        int b[] = new int[4];
        b[0] = (addr & 0x000000FF);
        b[1] = (addr & 0x0000FF00) >> 8;
        b[2] = (addr & 0x00FF0000) >> 16;
        // Uses an unsigned shift because the masked top byte is negative when its high bit is set,
        // and a signed shift would keep that sign.
        b[3] = (addr & 0xFF000000) >>> 24;

        return String.format("%d.%d.%d.%d", b[0], b[1], b[2], b[3]);
    }

    public static String getDataPath(){
        return "/data/data/com.app.analyze";
    }
	
	public static String getIperfBinPath(){
		return getDataPath()+"/iperf";
	}

    public static final boolean PREMIUM = false;
	
	public static final String BT_PREFER_STR = "BT_Log_Prefs";	
	public static final String BT_PREFER_LOG = "prefDebugLevel";
    

	public static final int DEBUG_NOTHING = 0;	 
	public static final int DEBUG_LOW = 1;	 
	public static final int DEBUG_ALL = 2;	 
	public static final String BT_PREFER_RUNNING_FUNCTION = "prefNumberofRunningFunction";


	public static final String BT_PREFER_SCANMODE = "prefScanMode";


	public static final String BT_PREFER_ADVMODE = "prefAdvMode";
	public static final String BT_PREFER_ADV_TX_POWER = "prefAdvTxPower";
	public static final String BT_PREFER_ADV_TIMEOUT = "prefAdvTimeOut";

    public static final String BT_PREFER_SCAN_EXE = "prefScanExcute";
    public static final String BT_PREFER_ADV_EXE = "prefAdvExcute";
    public static final String BT_PREFER_SERVICE_EXE = "prefServiceExcute";

    public static final String TAG_COEX = "BnYab:coex";
    public static final String TAG_WIFI = "BnYLab:wifi";
    public static final String TAG_BT = "BnYLab:bluetooth";
}
