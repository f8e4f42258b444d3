/*
 * Gson target for a page of gift rows, built on PageResult. Each row keeps its id, name, excerpt,
 * status, code, part count and percentage as strings. Only getstatus and code have setters, so a
 * row can be updated in place after parsing without fetching the page again.
 */
package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson. */
public class GiftResult extends PageResult<GiftResult.ListsBean> {
    public static class ListsBean {
        private String id;
        private String name;
        private String excerpt;
        private String getstatus;
        private String code;
        private String part_num;
        private String percentage;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getGetstatus() {
            return getstatus;
        }

        public void setGetstatus(String getstatus) {
            this.getstatus = getstatus;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPart_num() {
            return part_num;
        }

        public String getPercentage() {
            return percentage;
        }
    }
}
