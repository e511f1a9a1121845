/*
 * String keys shared across the chat features: reserved contact-list item names, a message
 * attribute name, broadcast actions for contact and group changes, and account-state values.
 */
package com.garravex.wangwangpei.util;

public class Constant {
    // 新的朋友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    //机器人
    public static final String CHAT_ROBOT = "item_robots";
    //聊天室
    public static final String CHAT_ROOM = "item_chatroom";

    /**
     * Name of the message attribute that carries a robot message type.
     */
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    public static final String GROUP_USERNAME = "item_groups";
    //新的朋友和群组变动的广播
    public static final String
            ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String
            ACTION_GROUP_CHANAGED = "action_group_changed";
    /**
     * Markers for an account removed or logged in elsewhere.
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
}
