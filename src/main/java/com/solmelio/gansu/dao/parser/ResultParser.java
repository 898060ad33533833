package com.solmelio.gansu.dao.parser;

import com.google.gson.Gson;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.util.LogUtils;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;

import java.util.Objects;

/**
 * Reads JSON text; null or unreadable text gives an empty result, _success false.
 */
public class ResultParser {
    private static final Gson GSON = new Gson();

    public static VersionUpdateResult parseVersionUpdate(String json) {
        return parse(json, VersionUpdateResult.class);
    }

    public static SplashADResult parseSplashAd(String json) {
        return parse(json, SplashADResult.class);
    }

    private static <T extends CommonResponse> T parse(String json, Class<T> type) {
        try {
            T result = Objects.requireNonNull(GSON.fromJson(json, type), "no text");
            result.set_success(true);
            return result;
        } catch (RuntimeException e) {
            LogUtils.error("ResultParser " + e);
            return GSON.fromJson("{}", type);
        }
    }
}
