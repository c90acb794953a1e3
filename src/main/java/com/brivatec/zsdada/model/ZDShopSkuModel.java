/*
 * Holds one shop good as strings, and its setters and getters store and return values unchanged.
 * The joined tag string and the spec string are kept whole, so splitting them falls to the code
 * that reads them. It is Serializable with no declared serialVersionUID.
 */
package com.brivatec.zsdada.model;

import java.io.Serializable;

/**
 * One good of the shop (api/goods/index). featureoflist holds the list tags joined by "//##//";
 * spec is "<key>:<value>" with key productcolor or productversion.
 */
public class ZDShopSkuModel implements Serializable {

    private String gid;
    private String name;
    /**
     * Price is text, so ordering or summing goods by price needs the caller to parse it.
     */
    private String price;
    private String imgoflist;
    private String imgofdetail;
    /**
     * Splitting an empty string on the separator yields one empty element, not zero, so readers
     * should check for null or empty before splitting.
     */
    private String featureoflist;
    private String featureofdetail;
    private String detaillink;
    private String spec;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImgoflist() {
        return imgoflist;
    }

    public void setImgoflist(String imgoflist) {
        this.imgoflist = imgoflist;
    }

    public String getImgofdetail() {
        return imgofdetail;
    }

    public void setImgofdetail(String imgofdetail) {
        this.imgofdetail = imgofdetail;
    }

    public String getFeatureoflist() {
        return featureoflist;
    }

    public void setFeatureoflist(String featureoflist) {
        this.featureoflist = featureoflist;
    }

    public String getFeatureofdetail() {
        return featureofdetail;
    }

    public void setFeatureofdetail(String featureofdetail) {
        this.featureofdetail = featureofdetail;
    }

    public String getDetaillink() {
        return detaillink;
    }

    public void setDetaillink(String detaillink) {
        this.detaillink = detaillink;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
