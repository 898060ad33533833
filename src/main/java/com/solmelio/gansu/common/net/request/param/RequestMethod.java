/*
 * Chooses how connect sends: GET with a query, POST with a form, POSTFILE as multipart; DOWNLOAD
 * is a plain GET streamed to a file.
 */
package com.solmelio.gansu.common.net.request.param;

public enum RequestMethod {
    GET, POST, POSTFILE, DOWNLOAD
}
