/*
 * Sets up push only for whitelisted channels: when the channel qualifies, it initialises JPush and
 * adds or removes the user id as a tag. setmContextAndChannel must run first, because it stores
 * the context and the havePush flag that every other method checks. Until then havePush is false,
 * so the tag calls do nothing.
 */
package com.eldetra.esense_android.Manager.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JPushManager {

    private static JPushManager instance = null;
    /**
     * Only these two channel names enable push; channel "cnooc" gives havePush true, while any
     * other value, null included, leaves it false.
     */
    private List<String> channels = Arrays.asList("cnooc", "app");
    private Context mContext;
    private boolean havePush;
    private String channel;

    public static JPushManager getInstance() {

        if (instance == null) {
            instance = new JPushManager();
        }
        return instance;
    }

    /**
     * 设置上下文和渠道
     */
    public void setmContextAndChannel(Context context, String channel) {
        this.mContext = context;
        this.channel = channel;
        this.havePush = this.channels.contains(channel);
        // Called on every channel change, so a later call with a listed channel runs JPush init
        // again.
        this.init();
    }

    /**
     * 初始化
     */
    private void init() {

        if (this.havePush) {
            // 调用 Api 接口方法之前，必须调用 init 初始化 SDK
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this.mContext);

            //删除可能之前残留的别名
            JPushInterface.deleteAlias(this.mContext, 1);
        }
    }

    /**
     * 设置tag和alias
     */
    public void setTagsAndAlias(String userid) {

        if (this.havePush) {
            JPushInterface.getRegistrationID(this.mContext.getApplicationContext());

            Set<String> tagSet;
            tagSet = new HashSet<>();
            // The user id becomes the only tag in the set, so one user maps to one tag.
            tagSet.add(userid);
            // Sequence 1 is the same number used by every alias and tag call in this class.
            JPushInterface.setTags(this.mContext, 1, tagSet);
        }
    }

    /**
     * 清除alias和tags
     */
    public void cleanTagsAndAlias(String userid) {

        if (this.havePush) {
            JPushInterface.deleteAlias(this.mContext, 1);
            Set<String> tagSet = new HashSet<>();
            tagSet.add(userid);
            JPushInterface.deleteTags(this.mContext, 1, tagSet);

            // cleanTags runs after deleteTags, so no tag remains once this method returns.
            JPushInterface.cleanTags(this.mContext, 1);

        }
    }
}
