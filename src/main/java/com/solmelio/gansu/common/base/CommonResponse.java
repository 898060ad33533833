/*
 * Base of every response type; HttpRequest.parse sets _success once the JSON is read.
 */
package com.solmelio.gansu.common.base;

public class CommonResponse {
    public boolean _success;

    public void set_success(boolean success) {
        _success = success;
    }
}
