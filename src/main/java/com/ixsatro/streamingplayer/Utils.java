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
}
