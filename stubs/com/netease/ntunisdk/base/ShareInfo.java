package com.netease.ntunisdk.base;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform SDK's share request. SdkMgr reads the fields.
 */
public class ShareInfo {
    int shareChannel;
    String type;
    String title;
    String text;
    String desc;
    String link;
    String image;
    Bitmap shareThumb;
    String templateId;
    List<String> toUserList;
    Map<String, String> textMsg;
    Map<String, String> linkTextMsg;

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setShareThumb(Bitmap shareThumb) {
        this.shareThumb = shareThumb;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setToUserList(List<String> toUserList) {
        this.toUserList = toUserList;
    }

    public void setTextMsg(Map<String, String> textMsg) {
        this.textMsg = textMsg;
    }

    public void setLinkTextMsg(Map<String, String> linkTextMsg) {
        this.linkTextMsg = linkTextMsg;
    }
}
