package com.oblalio.holachat.pay.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值产品分组
 */
public class ProductGroupBean {

    private String groupName;
    private String groupId;
    /**
     * Two levels deep: a list of rows, each row an ArrayList of ProductBean. Null until
     * setProducts is called.
     */
    private List<ArrayList<ProductBean>> products;
    private String groupDesc;

    public String getGroupName() {
        return this.groupName;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public List<ArrayList<ProductBean>> getProducts() {
        return this.products;
    }

    public String getGroupDesc() {
        return this.groupDesc;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setProducts(List<ArrayList<ProductBean>> products) {
        this.products = products;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }
}
