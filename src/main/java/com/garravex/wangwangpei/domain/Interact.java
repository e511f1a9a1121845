/*
 * Bare holder of public fields with no methods; callers read and assign them directly, without
 * validation.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class Interact {
	public String username;
	public String avatar;
	public int gender;
	public List<MatchQuestion> list;
	public String pb_id;
	public String me_num;
	public String ta_num;
	public String price;
	public String content;
	public int touid;
	public String share_price;
}
