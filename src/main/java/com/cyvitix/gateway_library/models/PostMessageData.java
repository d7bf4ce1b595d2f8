package com.cyvitix.gateway_library.models;

/**
 * An unsent cloud message kept in the backup table. The hash code is the table's primary key, so
 * a message built from its text gets the text's hash code and equal messages are stored once.
 */
public class PostMessageData {

    private String postMessage;
    private int hashCode;

    public PostMessageData()
    {
    }

    public PostMessageData(String postMessage)
    {
        this.postMessage = postMessage;
        this.hashCode = postMessage.hashCode();
    }

    public String getPostMessage() {
        return postMessage;
    }

    public void setPostMessage(String postMessage) {
        this.postMessage = postMessage;
    }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }
}
