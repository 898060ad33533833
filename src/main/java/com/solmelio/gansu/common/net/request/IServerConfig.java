/*
 * Supplies the base URL that HttpRequest resolves each relative request path against.
 */
package com.solmelio.gansu.common.net.request;

public interface IServerConfig {
    /** The base URL, ending with "/", that relative request paths are joined to. */
    String getBaseUrl();
}
