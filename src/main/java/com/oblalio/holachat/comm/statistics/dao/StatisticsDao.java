package com.oblalio.holachat.comm.statistics.dao;

import android.content.Context;

import com.oblalio.holachat.comm.statistics.bean.StatisticsBean;

import java.util.ArrayList;

/**
 * 统计的dao接口,提供读取统计数据
 */
public interface StatisticsDao {

	public ArrayList<StatisticsBean> loadStatistics(Context context);
}
