/*
 * Concrete Result subtype with its type argument fixed to a single LiveHouseInfo.
 */
package com.lorratec.http.rs;

import com.lorratec.model.LiveHouseInfo;

public class LiveHouseInfoResult extends Result<LiveHouseInfo>{

}
