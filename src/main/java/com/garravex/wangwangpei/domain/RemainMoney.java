/*
 * Read-only shape of a balance listing: a total string and items that each hold content, money,
 * balance, an int status and a create_time string. Nothing here assigns the fields, so they keep
 * null or zero unless something fills them reflectively, such as a JSON mapper.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class RemainMoney {

    private String total;
    private List<RemainMoneyItem> list;

    public String getTotal() {
        return total;
    }

    public List<RemainMoneyItem> getList() {
        return list;
    }

    public static class RemainMoneyItem {

        private String content;
        private String money;
        private String balance;
        private int status;
        private String create_time;

        public String getContent() {
            return content;
        }

        public String getMoney() {
            return money;
        }

        public String getBalance() {
            return balance;
        }

        public int getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
