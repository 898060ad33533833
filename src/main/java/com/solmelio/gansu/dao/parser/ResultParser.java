/*
 * Parses version and splash-ad JSON fetched elsewhere through HttpRequest.parse, so both follow
 * its rules: any readable object, "{}" included, gives _success true.
 */
package com.solmelio.gansu.dao.parser;

import com.solmelio.gansu.common.net.request.HttpRequest;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;

/**
 * Reads JSON text; null or unreadable text gives an empty result, _success false.
 */
public class ResultParser {
    public static VersionUpdateResult parseVersionUpdate(String json) {
        return HttpRequest.parse(json, VersionUpdateResult.class);
    }

    public static SplashADResult parseSplashAd(String json) {
        return HttpRequest.parse(json, SplashADResult.class);
    }
}
