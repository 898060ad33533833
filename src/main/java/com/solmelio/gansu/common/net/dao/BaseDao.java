/*
 * Base for DAOs; it keeps the server config for subclasses, and HttpRequest joins relative paths
 * to that config's base URL.
 */
package com.solmelio.gansu.common.net.dao;

import android.content.Context;

import com.solmelio.gansu.common.net.request.IServerConfig;

public class BaseDao {
    protected final IServerConfig serverConfig;

    public BaseDao(Context ctx, IServerConfig config) {
        serverConfig = config;
    }
}
