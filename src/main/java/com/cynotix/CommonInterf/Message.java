package com.cynotix.CommonInterf;

/**
 * A message of the engine: its text, the object that sent it and its level.
 */
public class Message {
    private final String mMessage;
    private final String mSource;
    private final int mLevel;

    public Message(String iMessage, String iSource, int iLevel) {
        mMessage = iMessage;
        mSource = iSource;
        mLevel = iLevel;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getSource() {
        return mSource;
    }

    public int getLevel() {
        return mLevel;
    }
}
