/*
 * Talks to the app-level services: version checks, channel lists, client configuration, splash
 * ads, site info, subscription, points queries and open-app reporting, plus file downloads. Most
 * calls use relative service paths such as configapi/... with serverConfig, while others take a
 * full URL from the params object. Version and splash data are fetched as raw strings and turned
 * into results by ResultParser instead of mapped directly. Channel and site lookups can read a
 * static JSON file instead of the API, in which case success is judged by whether the parsed id is
 * non-empty. downloadFiles drives downloadFile one URL at a time.
 */
package com.solmelio.gansu.dao.api;

import android.content.Context;
import android.text.TextUtils;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.dao.BaseDao;
import com.solmelio.gansu.common.net.progress.ProgressHelper;
import com.solmelio.gansu.common.net.request.HttpRequest;
import com.solmelio.gansu.common.net.request.IServerConfig;
import com.solmelio.gansu.common.net.request.param.RequestMethod;
import com.solmelio.gansu.common.net.request.param.RequestParam;
import com.solmelio.gansu.common.util.LogUtils;
import com.solmelio.gansu.dao.config.DaoSettings;
import com.solmelio.gansu.dao.model.params.main.ChannelInfoParams;
import com.solmelio.gansu.dao.model.params.main.ChannelListParams;
import com.solmelio.gansu.dao.model.params.main.OpenAppParams;
import com.solmelio.gansu.dao.model.params.main.RequestSplashADParam;
import com.solmelio.gansu.dao.model.params.main.VersionUpdateParams;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.user.IntegralDetailParams;
import com.solmelio.gansu.dao.model.params.user.IntegralRuleParams;
import com.solmelio.gansu.dao.model.params.user.PersonalIntegralParams;
import com.solmelio.gansu.dao.model.response.ChannelListResult;
import com.solmelio.gansu.dao.model.response.config.AppConfigBean;
import com.solmelio.gansu.dao.model.response.main.ChannelInfoResponse;
import com.solmelio.gansu.dao.model.response.main.RequestSiteInfoResult;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;
import com.solmelio.gansu.dao.model.response.user.IntegralDetailBaseResponse;
import com.solmelio.gansu.dao.model.response.user.IntegralRuleResponse;
import com.solmelio.gansu.dao.model.response.user.PersonalIntegralResponse;
import com.solmelio.gansu.dao.parser.ResultParser;

import java.io.File;
import java.util.List;

public class MainDao extends BaseDao {

    public MainDao(Context ctx, IServerConfig config) {
        super(ctx, config);
    }

    /**
     * 检查版本更新
     *
     * @param versionUpdateParams 参数
     */
    public VersionUpdateResult checkVersionUpdate(VersionUpdateParams versionUpdateParams) {
        // The body is fetched as a raw string by GET from the URL carried in the params, and
        // ResultParser builds the result object from that text.
        return ResultParser.parseVersionUpdate(new HttpRequest(versionUpdateParams.getJsonUrl(), serverConfig)
                .requestString("", RequestMethod.GET));
    }

    /**
     * 查询频道列表
     */
    public ChannelListResult queryChannelList(ChannelListParams channelListParams) {
        // With no JSON path, the API is called by POST with the params map; otherwise the static
        // file at that path is fetched by GET with no parameters.
        if (TextUtils.isEmpty(channelListParams.getJsonPath())) {
            return new HttpRequest("configapi/api/config/channel/getChannelList", serverConfig)
                    .request(ChannelListResult.class, RequestMethod.POST, channelListParams.getMap());
        }

        ChannelListResult channelListResult = new HttpRequest(channelListParams.getJsonPath(), serverConfig)
                .request(ChannelListResult.class, RequestMethod.GET, null);
        // The result's success flag is set from the parsed id, so a file that parses but lacks an
        // id counts as a failure.
        channelListResult.set_success(!TextUtils.isEmpty(channelListResult.getId()));
        return channelListResult;
    }

    /**
     * 获取客户端APP配置信息
     */
    public AppConfigBean getClientAppConfig() {
        // Sends only the map of a fresh CommonParams, with no caller-specific fields.
        return new HttpRequest("configapi/api/config/appTpl/getClienttplData", serverConfig)
                .request(AppConfigBean.class,
                        RequestMethod.POST, new CommonParams().getMap());
    }

    /**
     * 获取开屏广告
     */
    public SplashADResult requestSplashAd(RequestSplashADParam param) {
        return ResultParser.parseSplashAd(new HttpRequest(param.getJsonUrl(), serverConfig)
                .requestString("", RequestMethod.GET));
    }

    /**
     * 下载文件，文件已存在时直接返回成功
     */
    public boolean downloadFile(String filePath, String url,
                                ProgressHelper.Progress.Listener callback) {
        HttpRequest request;
        RequestParam file;
        RequestParam realCallback;
        try {
            // A null path or URL returns false before any request is made.
            if ((null == filePath) || (null == url)) {
                return false;
            }

            File targetFile = new File(filePath);
            // An existing file counts as a finished download: the listener gets a single call of
            // 100 of 100, done, and no request is sent.
            if (targetFile.exists()) {
                if (null != callback) {
                    callback.onProgress(100L, 100L, true);
                }
                return true;
            }

            // One trailing slash is trimmed, so ".../a.zip/" is requested as ".../a.zip".
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            request = new HttpRequest(url, serverConfig);
            // The target file and the progress listener are handed over as named request
            // parameters; a status of 0 means success and any other value gives false.
            file = request.param("file", targetFile);
            realCallback = request.param("callback", callback);

            return request.requestStatus("", RequestMethod.DOWNLOAD, file, realCallback) == 0;
        } catch (Exception e) {
            // Any exception is logged and the method falls through to return false.
            LogUtils.error("MainDao " + e.getMessage());
        }

        return false;
    }

    /**
     * 依次下载到保存目录，遇到失败即停止
     */
    public boolean downloadFiles(String saveDir, List<String> urlArr, ProgressHelper.Progress.Listener callback) {
        // Starting at false makes a null or empty list return false.
        boolean r = false;
        if ((null != urlArr) && (!urlArr.isEmpty())) {
            for (String url : urlArr) {
                String fileName = url.substring(url.lastIndexOf("/", url.length() - 2));

                r = downloadFile(saveDir + fileName, url, callback);
                // Downloads run in list order and stop at the first failure; files already saved
                // stay on disk, and the result is that of the last attempt.
                if (!r) {
                    //下载未成功,则跳出
                    break;
                }
            }
        }
        return r;
    }

    /**
     * 查询频道详情
     *
     * @param channelInfoParams ---参数
     */
    public ChannelInfoResponse queryChannelInfo(ChannelInfoParams channelInfoParams) {
        return new HttpRequest("configapi/api/config/channel/getChannelById", serverConfig)
                .request(ChannelInfoResponse.class, RequestMethod.POST, channelInfoParams.getMap());
    }

    /**
     * 查询子频道列表
     *
     * @param channelListParams---参数
     */
    public ChannelListResult queryChildChannelList(ChannelListParams channelListParams) {
        if (TextUtils.isEmpty(channelListParams.getJsonPath())) {
            ChannelListResult channelListResult = new HttpRequest("configapi/api/config/channel/getChildChannelListByCode", serverConfig)
                    .request(ChannelListResult.class, RequestMethod.POST, channelListParams.getMap());
            // This endpoint returns its entries under children, so they are moved into list and
            // children cleared, letting callers read it like the queryChannelList result.
            if(channelListResult.getChildren()!=null){
                channelListResult.setList(channelListResult.getChildren());
                channelListResult.setChildren(null);
            }
            return channelListResult;
        }

        ChannelListResult channelListResult = new HttpRequest(channelListParams.getJsonPath(), serverConfig)
                .request(ChannelListResult.class, RequestMethod.GET, null);
        // As in queryChannelList, success on the static-file path depends only on a non-empty id.
        channelListResult.set_success(!TextUtils.isEmpty(channelListResult.getId()));
        return channelListResult;
    }

    /**
     * 获取 站点信息
     */
    public RequestSiteInfoResult requestSiteInfo(boolean test) {
        RequestSiteInfoResult siteResult;
        // In the test branch DaoSettings.prepareSiteRequest runs before the static site JSON is
        // fetched, and success is then derived from the parsed id.
        if (test) {
            DaoSettings.prepareSiteRequest();
            siteResult = new HttpRequest("https://app.example/json/config/site.sitejson", serverConfig)
                    .request(RequestSiteInfoResult.class, RequestMethod.GET, null);
            siteResult._success = !TextUtils.isEmpty(siteResult.getId());
            return siteResult;
        }

        // The live branch returns the response as parsed, with no id check.
        siteResult = new HttpRequest("configapi/api/config/site/getSiteInfo", serverConfig)
                .request(RequestSiteInfoResult.class, RequestMethod.GET, new CommonParams().getMap());
        return siteResult;
    }

    /**
     * 信息订阅
     *
     * @param commonParams 公共参数
     * @return CommonResponse
     */
    public CommonResponse subscribe(CommonParams commonParams) {
        // Posts the common parameters to the member subscription endpoint and returns only the
        // generic response.
        return new HttpRequest("memberapi/api/member/subscribe", serverConfig).request(CommonResponse.class,
                RequestMethod.POST, commonParams.getMap());
    }

    /**
     * 积分明细查询
     *
     * @param integralDetailParams 参数
     */
    public IntegralDetailBaseResponse queryIntegralDetail(IntegralDetailParams integralDetailParams) {
        // The three points queries all POST their params map and differ only in endpoint and
        // response type.
        return new HttpRequest("integralapi/api/integral/detail/list", serverConfig)
                .request(IntegralDetailBaseResponse.class, RequestMethod.POST, integralDetailParams.getMap());
    }

    /**
     * 查询个人积分
     *
     * @param personalIntegralParams 参数
     */
    public PersonalIntegralResponse queryPersonalIntegral(PersonalIntegralParams personalIntegralParams) {
        return new HttpRequest("integralapi/api/integral/user/query", serverConfig).request(PersonalIntegralResponse.class,
                RequestMethod.POST, personalIntegralParams.getMap());
    }

    /**
     * 积分规则显示
     *
     * @param integralRuleParams 参数
     */
    public IntegralRuleResponse queryIntegralRule(IntegralRuleParams integralRuleParams) {
        return new HttpRequest("integralapi/api/integral/rule/display", serverConfig).request(IntegralRuleResponse.class,
                RequestMethod.POST, integralRuleParams.getMap());
    }

    /**
     * 上报打开App
     *
     * @param openAppParams 参数
     */
    public CommonResponse reportOpenApp(OpenAppParams openAppParams) {
        // The open-app report is sent by GET, so its fields travel as query values.
        return new HttpRequest("operationapi/api/operation/statistics/openApp", serverConfig).request(CommonResponse.class,
                RequestMethod.GET, openAppParams.getMap());
    }
}
