/*
 * Declares no fields; Gson ignores the reply's keys, leaving only _success.
 */
package com.solmelio.gansu.dao.model.response.main;

import com.solmelio.gansu.common.base.CommonResponse;

public class SplashADResult extends CommonResponse {
}
