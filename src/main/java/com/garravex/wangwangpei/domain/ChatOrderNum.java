/*
 * Holds the result of creating an order: its number, price and display price text, plus the other
 * user's uid, name, avatar and provider text. Every field is a String, including order_sn and
 * touid, which ChatOrderInfo and ChatOrderListItem keep as numbers.
 */
package com.garravex.wangwangpei.domain;

/**
 * 订单编号javabean
 */
public class ChatOrderNum
{
	private String order_sn;//订单编号
	private String price;//价格
	private String touid;//对方uid
	private String username;//对方名称
	private String avatar;//头像
	/**
	 * price_text is stored next to price as a separate value; neither setter updates the other
	 * field.
	 */
	private String price_text;
	private String server;//本节供应商
	public void setOrder_sn(String order_sn)
	{
		this.order_sn = order_sn;
	}
	public String getOrder_sn()
	{
		return order_sn;
	}
	public void setPrice(String price)
	{
		this.price = price;
	}
	public String getPrice()
	{
		return price;
	}
	public void setTouid(String touid)
	{
		this.touid = touid;
	}
	public String getTouid()
	{
		return touid;
	}
	public void setUsername(String username)
	{
		this.username = username;
	}
	public String getUsername()
	{
		return username;
	}
	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}
	public String getAvatar()
	{
		return avatar;
	}
	public void setServer(String server)
	{
		this.server = server;
	}
	public String getServer()
	{
		return server;
	}
	public void setPrice_text(String price_text)
	{
		this.price_text = price_text;
	}
	public String getPrice_text()
	{
		return price_text;
	}
}
