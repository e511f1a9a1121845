/*
 * Serializable record with public fields and no accessors for one entry keyed by qa_id: voice
 * fields prefixed a and q, tags, users on both sides, prices, status codes, and like and listen
 * counts. Identity rests on qa_id alone, because equals and hashCode ignore every other field.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;
import java.util.List;

public class MatchQuestion implements Serializable {


    public boolean isLeftPlayVoice;
    public boolean isRightPlayVoice;

    public int leftPlayVoiceSecond;

    public int rightPlayVoiceSecond;

    public String avatar;
    public int gender;
    public String avoice_second;
    public String avoice_signature;

    public String qvoice_second;
    public String qvoice_signature;

    public int match_id;
    public List<String> tag;
    public int uid;
    public int qa_id;

    public long create_time;
    public long order_sn;
    public String type;
    public String is_anonymous;
    public String content;

    public boolean a_follow;
    public boolean q_follow;

    public String is_like;
    public String is_a_Listen;
    public String is_q_Listen;

    public String is_have_like;



    public String a_share_price;
    public String a_listten_price;
    public String q_share_price;
    public String q_listten_price;

    public int pb_id;

    public String  price;

    public int togender;
    public String toavatar;
    public int touid;


    public int a_qd_id;

    public int q_qd_id;

    public int a_status;

    public int q_status;

    public String price_txt;

    public String reject_txt;

    public int listen_num;

    public String like_num;

    /**
     * Because of the getClass() test, a subclass instance never equals a MatchQuestion. Two
     * objects with qa_id 7 but different content are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MatchQuestion that = (MatchQuestion) o;

        return qa_id == that.qa_id;

    }

    /**
     * Returns qa_id, which keeps it consistent with equals. qa_id is public and mutable, so
     * changing it while the object is in a HashSet or is a HashMap key leaves that entry
     * unreachable.
     */
    @Override
    public int hashCode() {
        return qa_id;
    }
}
