// Stand-in for the Getui SDK's Tag (not served by any registry here).
package com.igexin.sdk;

public class Tag {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    /** A tag is valid when it is not blank and has at most 40 characters. */
    public boolean isValidTagValue(String value) {
        return value != null && !value.trim().isEmpty() && value.length() <= 40;
    }
}
