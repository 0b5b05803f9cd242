package com.lorratec.Rank.ContributionRanking;

import com.lorratec.Data.Rank.ContributionRanking;
import com.lorratec.http.rs.Result;

import java.util.List;

/**
 * 获取贡献榜返回结果
 */
public class ContributionRankingListResult extends Result<List<ContributionRanking>> {
}
