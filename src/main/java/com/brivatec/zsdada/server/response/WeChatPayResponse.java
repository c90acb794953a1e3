/*
 * Maps the prepay answer into an envelope whose result holds seven strings, each handed on
 * unchanged to the WeChat SDK's pay request. Every field except packageValue takes its JSON key
 * from its setter's name; packageValue gets its key only from the annotations on getPackage and
 * setPackage.
 */
package com.brivatec.zsdada.server.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Answer of api/pay/wxapppay: the fields of a WeChat PayReq for one prepay order.
 */
public class WeChatPayResponse {

    private int status;
    private String msg;
    /**
     * Null when the answer has no result key, so check status before reading the order fields.
     */
    private ResultEntity result;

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

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Kept as text, matching the PayReq field it fills, so no conversion between seconds and
         * milliseconds happens here.
         */
        private String timestamp;
        /** JSON "package" (a Java keyword). */
        private String packageValue;
        /**
         * The server's signature over the other fields. Changing any of them before the pay
         * request is sent makes WeChat reject the signature.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * Naming the key on both accessors keeps both writing and parsing on "package", even if
         * the method or the field is renamed.
         */
        @JSONField(name = "package")
        public String getPackage() {
            return packageValue;
        }

        @JSONField(name = "package")
        public void setPackage(String packageValue) {
            this.packageValue = packageValue;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
