/*
 * Carries the reply to a question request: its id, share price, price, payment flag and order
 * number, all kept as Strings.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;

public class AskQuestionResult implements Serializable{
    public String qa_id;
    public String share_price;
    public String price;
    public String ispay;

    public String order_sn;
}
