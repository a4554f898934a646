/*
 * Holds one url string, read and written through a getter and setter.
 */
package com.prinedor.data.entity;

public class FileUrlEntity {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
