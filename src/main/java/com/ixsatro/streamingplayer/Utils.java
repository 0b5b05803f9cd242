package com.ixsatro.streamingplayer;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;

public class Utils {
	private static DnsManager sDnsManager;

	/**
	 * One manager for all players, asking the DNS servers the system is configured with.
	 */
	public static synchronized DnsManager getDnsManager() {
		if (sDnsManager == null) {
			sDnsManager = new DnsManager(NetworkInfo.normal, new IResolver[]{AndroidDnsServer.defaultResolver()});
		}
		return sDnsManager;
	}

	/**
	 * A play time for the time labels: m:ss, or h:mm:ss from an hour on.
	 */
	public static String secToString(float seconds) {
		int s = (int) seconds;
		return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%d:%02d", s / 60, s % 60);
	}
}
