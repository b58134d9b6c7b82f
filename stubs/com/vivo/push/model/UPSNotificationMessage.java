// Stand-in for the vivo push SDK (not served): the notification message a vivo push delivers to the app's receiver.
package com.vivo.push.model;

public class UPSNotificationMessage {
    private long msgId;
    private String skipContent = "";

    public long getMsgId() { return msgId; }

    public void setMsgId(long msgId) { this.msgId = msgId; }

    /** The custom content of the notification (the app puts a JSON with "jumpUri" there). */
    public String getSkipContent() { return skipContent; }

    public void setSkipContent(String skipContent) { this.skipContent = skipContent == null ? "" : skipContent; }
}
