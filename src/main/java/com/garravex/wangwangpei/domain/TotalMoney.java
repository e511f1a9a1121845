/*
 * Read-only shape of a money listing: a total string and items with content, money and
 * create_time. Its items match RemainMoneyItem without balance and status.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class TotalMoney {

    private String total;
    private List<TotalMoneyItem> list;

    public String getTotal() {
        return total;
    }

    public List<TotalMoneyItem> getList() {
        return list;
    }

    public static class TotalMoneyItem {

        private String content;
        private String money;
        private String create_time;

        public String getContent() {
            return content;
        }

        public String getMoney() {
            return money;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
