/*
 * Serializable holder for one public int reward, zero until assigned.
 */
package com.lorratec.model;

import java.io.Serializable;

public class UserCompleteInfo  implements Serializable {

	private static final long serialVersionUID = 3958731242346602372L;

	public int complete_info_reward;
}
