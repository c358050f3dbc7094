package com.netease.androidcrashhandler.other;

/**
 * A report file still to be written: its name in the upload folder and its content.
 */
public class NTAssociatedFile {
    private final String mName;
    private final String mContent;

    public NTAssociatedFile(String name, String content) {
        mName = name;
        mContent = content;
    }

    public String getName() {
        return mName;
    }

    public String getContent() {
        return mContent;
    }
}
