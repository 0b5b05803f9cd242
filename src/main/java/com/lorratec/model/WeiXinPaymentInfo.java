/*
 * Serializable payment reply holding an int type and a nested record of seven public string
 * payment fields.
 */
package com.lorratec.model;

import java.io.Serializable;

public class WeiXinPaymentInfo implements Serializable {
	public int type;
	public WeiXinInfo info;

	public class WeiXinInfo implements Serializable {
		public String prepayid;
		public String partnerid;
		public String appid;
		public String noncestr;
		public String timestamp;
		public String packet;
		public String sign;
	}
}
