/*
 * Extends the inherited constants with string keys for two contact-list entries, voice and video
 * call message attributes, and two account states.
 */
package com.easemob.easeui.utils;

import com.easemob.easeui.EaseConstant;

public class Constant extends EaseConstant{
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACCOUNT_REMOVED = "account_removed";
}
