/*
 * Device helpers: the IMEI comes from XmwMatrix, and the MAC address is read from the wlan0
 * network interface.
 */
package com.calribex.control;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class Tools {
    public static String getimei(Context context) {
        return XmwMatrix.getInstance().getimei(context);
    }

    /** The wlan0 hardware address, or Android's placeholder where none can be read. */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only wlan0 with a readable address counts. Any other interface, or a null
                // address, keeps the search going.
                if (mac != null && nif.getName().equalsIgnoreCase("wlan0")) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two uppercase hex digits joined by ':', e.g. 0x0a and
                        // 0xff give "0A:FF".
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // This placeholder is also returned after a SocketException, so callers always get a
        // string.
        return "02:00:00:00:00:00";
    }
}
