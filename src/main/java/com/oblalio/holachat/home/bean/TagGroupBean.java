package com.oblalio.holachat.home.bean;

import com.oblalio.holachat.setting.bean.MeasureValue;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.List;

/**
 * @description: 用户选择的tag或者option
 */

public class TagGroupBean {

    /**
     * Interest options and age tags hold MeasureValue; the other lists hold TagBean.
     */
    private List<TagBean> interestTags; // 兴趣标签
    private List<MeasureValue> interestOptions; // 兴趣选项
    private List<TagBean> styleTags; // 风格标签
    private List<TagBean> styleOptions; // 风格选项
    private List<MeasureValue> ageTags;

    public List<TagBean> getInterestTags() {
        return interestTags;
    }

    public List<MeasureValue> getInterestOptions() {
        return interestOptions;
    }

    public List<TagBean> getStyleTags() {
        return styleTags;
    }

    public List<TagBean> getStyleOptions() {
        return styleOptions;
    }

    public List<MeasureValue> getAgeTags() {
        return ageTags;
    }

    /**
     * The setters store the caller's list itself, so later changes to that list show through the
     * getters.
     */
    public void setInterestTags(List<TagBean> interestTags) {
        this.interestTags = interestTags;
    }

    public void setInterestOptions(List<MeasureValue> interestOptions) {
        this.interestOptions = interestOptions;
    }

    public void setStyleTags(List<TagBean> styleTags) {
        this.styleTags = styleTags;
    }

    public void setStyleOptions(List<TagBean> styleOptions) {
        this.styleOptions = styleOptions;
    }

    public void setAgeTags(List<MeasureValue> ageTags) {
        this.ageTags = ageTags;
    }
}
