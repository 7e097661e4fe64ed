package com.solvevio.fantatv.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * One app of the "more apps" list.
 */
public class AppData {
    private String appName;

    public String getAppName() {
        return appName;
    }

    public static String getJsonFromArrayList(List<AppData> appDatas) {
        return new Gson().toJson(appDatas);
    }
}
