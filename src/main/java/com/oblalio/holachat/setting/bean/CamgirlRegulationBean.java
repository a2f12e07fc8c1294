package com.oblalio.holachat.setting.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 女主播规范详情实体类
 */
public class CamgirlRegulationBean implements Serializable {
    private String title;//标题
    private String desContent;//层次内容描述
    private String bottomShowDes;//底部描述
    /**
     * Stays null until setListData. Nothing here parses JSON, and every field is filled through
     * setters.
     */
    private List<RegulationConfBean> listData;

    public String getTitle() {
        return title;
    }

    public String getDesContent() {
        return desContent;
    }

    public String getBottomShowDes() {
        return bottomShowDes;
    }

    public List<RegulationConfBean> getListData() {
        return listData;
    }

    public void setBottomShowDes(String bottomShowDes) {
        this.bottomShowDes = bottomShowDes;
    }

    public void setDesContent(String desContent) {
        this.desContent = desContent;
    }

    public void setListData(List<RegulationConfBean> listData) {
        this.listData = listData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
