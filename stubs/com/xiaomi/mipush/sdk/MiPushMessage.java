// Stand-in for the Xiaomi MiPush SDK (not served): a push message as the SDK hands it to the app's receiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String messageId;
    private String content;
    private String topic;
    private String alias;
    private String userAccount;
    private int passThrough;
    private boolean arrivedMessage;

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getUserAccount() { return userAccount; }
    public void setUserAccount(String userAccount) { this.userAccount = userAccount; }
    /** 1 for a pass-through message, 0 for a notification. */
    public int getPassThrough() { return passThrough; }
    public void setPassThrough(int passThrough) { this.passThrough = passThrough; }
    /** True when a notification has just arrived, false when the user clicked it. */
    public boolean isArrivedMessage() { return arrivedMessage; }
    public void setArrivedMessage(boolean arrivedMessage) { this.arrivedMessage = arrivedMessage; }
}
