/*
 * Serves only as a namespace for ServiceModel, one agreement's name, page URL and order number as
 * Strings.
 */
package com.zenbenia.dandelion.old.models;

// Namespace of one instalment service agreement (name and page).
public class ServiceAgreementModel {
    public static class ServiceModel {
        private String name;
        private String url;
        /**
         * Text, so comparing as Strings puts "10" before "2".
         */
        private String orderNum;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public void setOrderNum(String orderNum) { this.orderNum = orderNum; }
    }
}
