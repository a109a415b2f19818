/*
 * Gathers the device identifiers that the delivery report sends. IMEI and MAC are passed through
 * from com.calribex.control.Tools; the IP is found here by walking the network interfaces.
 */
package com.calribex.util;

import android.content.Context;

import com.calribex.control.Tools;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** The device's identifiers that the delivery report (tftj) sends. */
public class DeviceUtil {
    private static DeviceUtil instance;

    /**
     * Lazily creates the single shared instance; the class holds no state of its own.
     */
    public static synchronized DeviceUtil getInstance() {
        if (instance == null) {
            instance = new DeviceUtil();
        }
        return instance;
    }

    /** The device id, as XmwMatrix reads it. */
    public String IMEI(Context context) {
        // Only forwards to Tools.getimei; the context is passed through unchanged.
        return Tools.getimei(context);
    }

    public String MAC1(Context context) {
        return Tools.getMac();
    }

    /** The first IPv4 address that is not the loopback. */
    public String IP(Context context) {
        // Interfaces and their addresses are walked in the order the system lists them, and the
        // first non-loopback IPv4 address found is returned at once, so IPv6 addresses are
        // skipped.
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached on SocketException or when no address qualifies, so callers get "" and never
        // null from this path.
        return "";
    }
}
