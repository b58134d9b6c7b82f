// Stand-in for the OPPO push SDK (com.coloros.mcssdk, not served): a message the OPPO push service delivers.
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private final String content;

    public SptDataMessage(String content) { this.content = content; }

    public String getContent() { return content; }
}
