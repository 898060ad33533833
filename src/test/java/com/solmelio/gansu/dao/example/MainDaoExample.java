/*
 * Calls three MainDao methods on a live server and prints each result's _success and id. It has no
 * assertions, so it passes whatever the server answers unless a call throws. The base URL is the
 * example.baseUrl property, or a local default.
 */
package com.solmelio.gansu.dao.example;

import com.solmelio.gansu.dao.api.MainDao;
import com.solmelio.gansu.dao.model.params.main.ChannelListParams;
import com.solmelio.gansu.dao.model.response.ChannelListResult;
import com.solmelio.gansu.dao.model.response.main.RequestSiteInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example of a caller, against the server at -Dexample.baseUrl; not a test by name.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDaoExample {
    @Test
    public void run() {
        String baseUrl = System.getProperty("example.baseUrl", "http://127.0.0.1:8080/");
        MainDao dao = new MainDao(RuntimeEnvironment.getApplication(), () -> baseUrl);
        // A null jsonPath sends both channel queries to the config API rather than to a JSON file.
        print("channels", dao.queryChannelList(new ChannelListParams(null)));
        print("child channels", dao.queryChildChannelList(new ChannelListParams(null)));
        RequestSiteInfoResult site = dao.requestSiteInfo(false);
        System.out.println("site: _success=" + site._success + " id=" + site.getId());
    }

    /**
     * getList may be null when the reply has no list, hence the guard.
     */
    private static void print(String name, ChannelListResult result) {
        System.out.println(name + ": _success=" + result._success + " id=" + result.getId()
                + " list size=" + (result.getList() == null ? 0 : result.getList().size()));
    }
}
