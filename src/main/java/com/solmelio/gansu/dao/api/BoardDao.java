/*
 * Wraps the message-board endpoints of the government-affairs API: each method builds an
 * HttpRequest with a fixed absolute URL and the inherited serverConfig, sends the map of its
 * params object, and returns the response mapped into the named class. The methods share no state
 * beyond the context and config handed to the constructor, so they can be called in any order.
 * Listing and lookup calls mostly use GET, while edit, add, delete, search and the domain lookup
 * use POST, and the image upload uses POSTFILE.
 */
package com.solmelio.gansu.dao.api;

import android.content.Context;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.dao.BaseDao;
import com.solmelio.gansu.common.net.request.HttpRequest;
import com.solmelio.gansu.common.net.request.IServerConfig;
import com.solmelio.gansu.common.net.request.param.RequestMethod;
import com.solmelio.gansu.common.net.request.param.RequestParam;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradEditParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradListParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradSerchParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradUpLoadParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.GovDetailParams;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardDomainResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardTypeResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradDeptResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradLeaderResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradListResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradSerchResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradStatisticsResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradUpLoadResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.GovDetailResponse;

public class BoardDao extends BaseDao {
    /**
     * Passes the context and config up to BaseDao, which supplies the serverConfig field every
     * request below is built with.
     */
    public BoardDao(Context ctx, IServerConfig config) {
        super(ctx, config);
    }

    public BoradUpLoadResponse uploadBoardImage(BoradUpLoadParams boradUpLoadParams) {
        HttpRequest request = new HttpRequest("https://app.example/govapi/api/app/image/upload", serverConfig);
        // The file is wrapped as a separate request parameter named "file", so it travels as a
        // file part rather than inside the plain field map.
        RequestParam file = request.param("file", boradUpLoadParams.getFile());

        // POSTFILE sends the params map together with the file part in one upload.
        return request.request(BoradUpLoadResponse.class,
                RequestMethod.POSTFILE, boradUpLoadParams.getMap(), file);
    }

    /**
     * GET request, so the detail params map is sent as query values.
     */
    public GovDetailResponse getBoardDetail(GovDetailParams govDetailParams) {
        return new HttpRequest("https://app.example/govapi/api/getAppMessageBoradContent",
                serverConfig).request(GovDetailResponse.class,
                RequestMethod.GET, govDetailParams.getMap());
    }

    public BoardDomainResponse getBoardDomain(CommonParams commonParams) {
        // Unlike the leader, statistics, department and type lookups, which send the same
        // CommonParams by GET, this endpoint is called with POST.
        return new HttpRequest("https://app.example/govapi/api/getAppMessageBoradDomain", serverConfig).request(BoardDomainResponse.class,
                RequestMethod.POST, commonParams.getMap());

    }

    public BoradLeaderResponse getBoardLeaderList(CommonParams commonParams) {
        return new HttpRequest("https://app.example/govapi/api/getAppMessageBoradLeaderList", serverConfig).request(BoradLeaderResponse.class,
                RequestMethod.GET, commonParams.getMap());
    }

    public BoradStatisticsResponse getBoardStatistics(CommonParams commonParams) {
        return new HttpRequest("https://app.example/govapi/api/appMessageBoradStatistics",
                serverConfig).request(BoradStatisticsResponse.class, RequestMethod.GET, commonParams.getMap());
    }

    public BoradDeptResponse getBoardDeptList(CommonParams commonParams) {
        return new HttpRequest("https://app.example/govapi/api/getAppMessageBoradDeptList",
                serverConfig).request(BoradDeptResponse.class, RequestMethod.GET, commonParams.getMap());
    }

    public BoardTypeResponse getBoardTypes(CommonParams commonParams) {
        return new HttpRequest("https://app.example/govapi/api/getAppMessageBoardType", serverConfig)
                .request(BoardTypeResponse.class, RequestMethod.GET, commonParams.getMap());
    }

    /**
     * Takes the same BoradEditParams as addBoard; the two differ only in the endpoint they hit.
     */
    public CommonResponse editBoard(BoradEditParams boradEditParams) {
        return new HttpRequest("https://app.example/govapi/api/editAppMessageBorad", serverConfig)
                .request(CommonResponse.class, RequestMethod.POST, boradEditParams.getMap());
    }

    public BoradListResponse getBoardList(BoradListParams boradListParams) {
        return new HttpRequest("https://app.example/govapi/api/getAppMessageBoradList", serverConfig)
                .request(BoradListResponse.class, RequestMethod.GET, boradListParams.getMap());
    }

    /**
     * The search criteria are posted as a form map rather than sent as query values.
     */
    public BoradSerchResponse searchBoard(BoradSerchParams boradSerchParams) {
        return new HttpRequest("https://app.example/govapi/api/getAppMessageBoradSearchList", serverConfig)
                .request(BoradSerchResponse.class, RequestMethod.POST, boradSerchParams.getMap());
    }

    /**
     * Creates a new entry from the same parameter shape used for editing.
     */
    public CommonResponse addBoard(BoradEditParams boradEditParams) {
        return new HttpRequest("https://app.example/govapi/api/addAppMessageBorad", serverConfig)
                .request(CommonResponse.class, RequestMethod.POST, boradEditParams.getMap());
    }

    public CommonResponse deleteBoard(GovDetailParams govDetailParams) {
        // The id is appended as a path segment, e.g. id "12" gives ".../deleteAppMessageBorad/12".
        // The params map is also posted.
        String url = "https://app.example/govapi/api/deleteAppMessageBorad/" + govDetailParams.getId();
        return new HttpRequest(url, serverConfig)
                .request(CommonResponse.class, RequestMethod.POST, govDetailParams.getMap());
    }
}
