/*
 * An envelope of status, msg and the goods list, filled through its setters. result has no initial
 * value, so it is null whenever the answer lacks it, and SealAction.getShoppingListResponse
 * returns it without checking status or result.
 */
package com.brivatec.zsdada.server.response;

import com.brivatec.zsdada.model.ZDShopSkuModel;

import java.util.ArrayList;

/**
 * Answer of api/goods/index: every good of the shop.
 */
public class KnowledgeShoppingResponse {

    private int status;
    private String msg;
    private ArrayList<ZDShopSkuModel> result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<ZDShopSkuModel> getResult() {
        return result;
    }

    public void setResult(ArrayList<ZDShopSkuModel> result) {
        this.result = result;
    }
}
