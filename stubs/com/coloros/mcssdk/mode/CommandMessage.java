// Stand-in for the OPPO push SDK (com.coloros.mcssdk, not served): a message the OPPO push service delivers.
package com.coloros.mcssdk.mode;

public class CommandMessage {
    private final String content;

    public CommandMessage(String content) { this.content = content; }

    public String getContent() { return content; }
}
