package com.lorratec.Main.FocusPage;

import com.lorratec.Data.Main.FocusPage.FocusBusiness;
import com.lorratec.http.rs.Result;

import java.util.ArrayList;

/**
 * 关注商单结果
 */

public class FocusBusinessListResult extends Result<ArrayList<FocusBusiness>> {
}
