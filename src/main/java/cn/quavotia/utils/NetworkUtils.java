/*
 * Answers two network questions: whether an active connected network exists, and the first IPv4
 * address found on any interface.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        // With a null context, a missing connectivity service, or no active network, the result is
        // false.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 本机（wifi 或移动网络）的 IPv4 地址，取不到时为 "127.0.0.1"。
     */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and addresses are scanned in enumeration order, and the first IPv4
            // address that is not loopback wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Also the result when enumeration throws, for example when the interface list cannot be
        // read.
        return "127.0.0.1";
    }
}
