/*
 * A single static, process-wide switch: it stays off for every later HTTPS connection, site
 * request or not.
 */
package com.solmelio.gansu.dao.config;

import java.net.URLConnection;

public class DaoSettings {
    /**
     * Has the site JSON read fresh: HTTPS connections opened from now on skip any HTTP response cache.
     */
    public static void prepareSiteRequest() {
        URLConnection.setDefaultUseCaches("https", false);
    }
}
