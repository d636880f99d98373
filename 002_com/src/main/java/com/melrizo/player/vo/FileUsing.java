/*
 * Names one file in use, with a document flag. The one-argument constructor sets isDocument false,
 * and both fields are final.
 */
package com.melrizo.player.vo;

public class FileUsing {
    public final String fileName;
    public final boolean isDocument;
    public FileUsing(String fileName) {
        this.fileName = fileName;
        this.isDocument = false;
    }
    public FileUsing(String fileName, boolean isDocument) {
        this.fileName = fileName;
        this.isDocument = isDocument;
    }
    @Override
    public String toString() {
        return "FileUsing{" +
                       "fileName='" + fileName + '\'' +
                       ", isDocument=" + isDocument +
                       '}';
    }
}
