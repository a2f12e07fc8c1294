package com.oblalio.holachat.pay.bean;

import com.oblalio.holachat.video.bean.TagBean;

import java.io.Serializable;
import java.util.List;

/**
 * 收入、支出接口返回实体类
 */
public class ExpenditurePageBean implements Serializable {

    /**
     * One page of income or expenditure records, with its start and end dates, timezone, today's
     * coin figure and tags. It is a plain holder; nothing is parsed or checked here.
     */
    private long endDate;
    private boolean hasMore;
    private List<ExpenditureItemBean> listBean;
    private long startDate;
    private List<TagBean> tagBeanList;
    private String timezone;
    private String todayCoin;

    public long getEndDate() {
        return this.endDate;
    }

    public List<ExpenditureItemBean> getListBean() {
        return this.listBean;
    }

    public long getStartDate() {
        return this.startDate;
    }

    public List<TagBean> getTagBeanList() {
        return this.tagBeanList;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public String getTodayCoin() {
        return this.todayCoin;
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setListBean(List<ExpenditureItemBean> listBean) {
        this.listBean = listBean;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setTagBeanList(List<TagBean> tagBeanList) {
        this.tagBeanList = tagBeanList;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTodayCoin(String todayCoin) {
        this.todayCoin = todayCoin;
    }
}
