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
    }
}
