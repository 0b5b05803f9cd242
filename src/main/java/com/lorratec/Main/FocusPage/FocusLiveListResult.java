/*
 * Result wrapper whose payload is an ArrayList of FocusAnchorLive entries.
 */
package com.lorratec.Main.FocusPage;

import com.lorratec.Data.Main.FocusPage.FocusAnchorLive;
import com.lorratec.http.rs.Result;

import java.util.ArrayList;

public class FocusLiveListResult extends Result<ArrayList<FocusAnchorLive>> {

}
