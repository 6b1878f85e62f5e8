/*
 * Splits the report into three independent parts: a header with the period, a list of per-combo
 * rows, and a summary of totals. Header is filled through setters. Group and Summary take all
 * their figures in the constructor and have only getters, so they cannot change after
 * construction. Every figure is a string, so any sum or comparison needs parsing first.
 */
package cn.valririo.www.mo;

import java.util.List;

/**
 * The set-meal (combo) sales report from the back end: its period, one row per set meal and the
 * totals. Figures come as the text the back end formatted.
 */
public class PromotionGroupStatisticsReportDTO {
    private Header header;
    /**
     * Not initialized, so it stays null until setGroupList is called. A reader should check it
     * before iterating.
     */
    private List<Group> groupList;
    private Summary summary;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<Group> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    /**
     * The period's bounds, kept as the back end formatted them. Nothing here checks that the begin
     * time comes before the end time.
     */
    public static class Header {
        private String beginDateTime;
        private String endDateTime;

        public String getBeginDateTime() {
            return beginDateTime;
        }

        public void setBeginDateTime(String beginDateTime) {
            this.beginDateTime = beginDateTime;
        }

        public String getEndDateTime() {
            return endDateTime;
        }

        public void setEndDateTime(String endDateTime) {
            this.endDateTime = endDateTime;
        }
    }

    /**
     * One combo's row. It has no setters, so the values given to the constructor are final in
     * practice.
     */
    public static class Group {
        private String name;
        private String totalProductNum;
        private String totalOriginalPrice;
        private String totalAmount;
        private String totalDiscountPrice;

        /**
         * Arguments go in column order: name, products sold, original price total, amount,
         * discount total. Swapping two strings still compiles but misplaces the figures.
         */
        public Group(String name, String totalProductNum, String totalOriginalPrice, String totalAmount, String totalDiscountPrice) {
            this.name = name;
            this.totalProductNum = totalProductNum;
            this.totalOriginalPrice = totalOriginalPrice;
            this.totalAmount = totalAmount;
            this.totalDiscountPrice = totalDiscountPrice;
        }

        public String getName() {
            return name;
        }

        public String getTotalProductNum() {
            return totalProductNum;
        }

        public String getTotalOriginalPrice() {
            return totalOriginalPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getTotalDiscountPrice() {
            return totalDiscountPrice;
        }
    }

    /**
     * Totals across all rows. The discount here is named discountAmount, while a row names its
     * discount totalDiscountPrice.
     */
    public static class Summary {
        private String totalPromotionGroupNum;
        private String totalOriginalPrice;
        private String totalAmount;
        private String discountAmount;

        /**
         * Takes the combo count first, then the original price, amount and discount totals, all as
         * preformatted text.
         */
        public Summary(String totalPromotionGroupNum, String totalOriginalPrice, String totalAmount, String discountAmount) {
            this.totalPromotionGroupNum = totalPromotionGroupNum;
            this.totalOriginalPrice = totalOriginalPrice;
            this.totalAmount = totalAmount;
            this.discountAmount = discountAmount;
        }

        public String getTotalPromotionGroupNum() {
            return totalPromotionGroupNum;
        }

        public String getTotalOriginalPrice() {
            return totalOriginalPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }
    }
}
