/*
 * An immutable name with an untyped value; readers cast the value, so DOWNLOAD's "file" and every
 * POSTFILE part must hold a File.
 */
package com.solmelio.gansu.common.net.request.param;

public class RequestParam {
    private final String name;
    private final Object value;

    public RequestParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
