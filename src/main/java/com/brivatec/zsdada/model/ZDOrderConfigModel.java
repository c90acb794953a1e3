/*
 * Holds one order's values as plain strings together with a nested address object. Each setter
 * stores exactly what it is given and each getter returns it, with no parsing, checks or defaults,
 * so every field reads null until its setter runs. The order and its nested address both implement
 * Serializable, and an order can only be serialized because its address field is serializable too.
 * Neither class declares a serialVersionUID, so the runtime derives one from the class shape, and
 * adding or removing a field changes it.
 */
package com.brivatec.zsdada.model;

import java.io.Serializable;

/**
 * The order being confirmed: the good, the gold and knowledge the user puts in, and the address.
 */
public class ZDOrderConfigModel implements Serializable {

    private String goodsname;
    /**
     * Kept as text, not a number: any sum with golduserpay or knowledgeuserpay has to parse it
     * first, and this class does no parsing.
     */
    private String price;
    private String goodsImageUrl;
    private String golduserpay;
    private String knowledgeuserpay;
    /**
     * A string like ZDShopSkuModel's gid, so the value can be copied from a good into an order
     * without conversion.
     */
    private String gid;
    private String detaillink;
    private String spec;
    private String comment;
    private String shipper;
    private String couriercode;

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodsImageUrl() {
        return goodsImageUrl;
    }

    public void setGoodsImageUrl(String goodsImageUrl) {
        this.goodsImageUrl = goodsImageUrl;
    }

    public String getGolduserpay() {
        return golduserpay;
    }

    public void setGolduserpay(String golduserpay) {
        this.golduserpay = golduserpay;
    }

    public String getKnowledgeuserpay() {
        return knowledgeuserpay;
    }

    public void setKnowledgeuserpay(String knowledgeuserpay) {
        this.knowledgeuserpay = knowledgeuserpay;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getShipper() {
        return shipper;
    }

    public void setShipper(String shipper) {
        this.shipper = shipper;
    }

    public String getCouriercode() {
        return couriercode;
    }

    public void setCouriercode(String couriercode) {
        this.couriercode = couriercode;
    }

    /**
     * Null until setAddress runs, so a caller has to check getAddress() for null before reading
     * the receiver or phone.
     */
    private ZDOrderAddressModel address;

    public ZDOrderAddressModel getAddress() {
        return address;
    }

    public void setAddress(ZDOrderAddressModel address) {
        this.address = address;
    }

    /** Receiver, phone, area and street address of an order. */
    public static class ZDOrderAddressModel implements Serializable {

        /**
         * The enclosing type is a static nested class, so an address can be built and serialized
         * without an order around it.
         */
        private String userName;
        private String userPhone;
        private String areaName;
        private String addressName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }
    }
}
