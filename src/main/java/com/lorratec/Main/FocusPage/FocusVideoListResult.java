/*
 * Result wrapper whose payload is an ArrayList of FocusAnchorVideo entries.
 */
package com.lorratec.Main.FocusPage;

import com.lorratec.Data.Main.FocusPage.FocusAnchorVideo;
import com.lorratec.http.rs.Result;

import java.util.ArrayList;

public class FocusVideoListResult extends Result<ArrayList<FocusAnchorVideo>>{

}
