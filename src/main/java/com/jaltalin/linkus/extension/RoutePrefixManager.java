/*
 * Keeps outbound route prefixes in the local database and builds the list used to pick a prefix.
 * Each route carries a custom flag: "0" for routes synced from the server and "1" for routes the
 * user added; "1" and "2" also mark the no-prefix and custom-entry placeholders, which exist only
 * in memory. syncRoutesFromServer replaces every "0" row with the server's set, fetched as JSON
 * for P-series logins and as models from AppSdk otherwise, and leaves user routes in place.
 * Methods that change user routes end by rebuilding the shared static route list through
 * getRouteList.
 */
package com.jaltalin.linkus.extension;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.model.RouteModel;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class RoutePrefixManager {

    private static volatile RoutePrefixManager instance;


    public static RoutePrefixManager getInstance() {
        if (null == instance) {
            synchronized (RoutePrefixManager.class) {
                if (null == instance) {
                    instance = new RoutePrefixManager();
                }
            }
        }
        return instance;
    }

    //缓存设置的出局路由
    private static List<RouteModel> routes = new ArrayList<>();


    public void loadRoutes() {
        queryRoutes(false);
    }

    /**
     * Updates an existing row rather than inserting one; nothing happens unless the name and the
     * prefix are both non-empty.
     */
    public void addCustomRoute(Context context, RouteModel model) {
        if (model == null || TextUtils.isEmpty(model.getName()) || TextUtils.isEmpty(model.getPrefix())) {
            return;
        }
        DatabaseManager.getInstance().getDatabase().getRouteDao().update(model);
        getRouteList(context);
    }

    public void syncRoutesFromServer() {
        RouteModel[] routeArray;
        if (LoginManager.isPSeriesLogin()) {
            routeArray = fetchServerRoutes();
        } else {
            routeArray = AppSdk.getExtAllowRoutesBlock();
        }

        //清除服务器同步的路由
        deleteCustomRoutes();
        if (routeArray == null || routeArray.length == 0) {
            Logger.info("getFromServer  routeArray is null");
            return;
        } else {
            for (RouteModel item : routeArray) {
                Logger.info("getFromServer  routeArray item is: " + item.getPrefix() + "  " + item.getName());
            }
        }
        saveServerRoutes(routeArray);
        Logger.info("getFromServer  routeArray is not null");
    }

    /**
     * Returns null when the call fails, the body is empty, errcode is non-zero or the
     * outbound_first_dial_pattern key is missing; an empty pattern array gives an empty array, not
     * null. Each entry maps route_name to the name and first_dial_pattern to the prefix.
     */
    private RouteModel[] fetchServerRoutes() {
        ResultModel response = AppSdk.getPExtAllowRoutesBlock();
        if (response == null || response.getCode() != 0) {
            return null;
        }
        String json = response.getObject().toString();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        Logger.debug("json:%s", JSON.toJSONString(jsonObject));
        int errcode = jsonObject.getIntValue("errcode");
        if (errcode != 0 || !jsonObject.containsKey("outbound_first_dial_pattern")) {
            return null;
        }
        JSONArray jsonArray = jsonObject.getJSONArray("outbound_first_dial_pattern");
        List<RouteModel> models = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(jsonArray)) {
            for (Object item : jsonArray) {
                JSONObject object = (JSONObject) item;
                RouteModel routeModel = new RouteModel();
                routeModel.setName(object.getString("route_name"));
                routeModel.setPrefix(object.getString("first_dial_pattern"));
                routeModel.setCustom("0");
                models.add(routeModel);
            }
        }
        return models.toArray(new RouteModel[0]);
    }

    public List<RouteModel> getRouteList(Context context) {
        // The result always starts with the no-prefix entry and ends with the custom-entry entry,
        // with every stored route, server and user alike, in between; for example, two stored
        // routes give a list of four. Both placeholders have empty prefixes and no id.
        routes.clear();
        List<RouteModel> dbRouteList = queryRoutes(false);
        RouteModel routeWithoutPrefix = new RouteModel();
        routeWithoutPrefix.setPrefix("");
        routeWithoutPrefix.setCustom("1");
        routeWithoutPrefix.setName(context.getString(R.string.call_prefix_without));
        routes.add(routeWithoutPrefix);
        if (CollectionUtils.isNotEmpty(dbRouteList)) {
            routes.addAll(dbRouteList);
        }
        RouteModel routeCustom = new RouteModel();
        routeCustom.setPrefix("");
        routeCustom.setCustom("2");
        routeCustom.setName(context.getString(R.string.call_prefix_custom));
        routes.add(routeCustom);
        return routes;
    }

    public void deleteAllRoutes() {
        DatabaseManager.getInstance().getDatabase().getRouteDao().deleteAll();
    }

    /**
     * 删除从服务器同步的路由（custom 为 "0"），在重新保存服务器数据前调用
     */
    private void deleteCustomRoutes() {
        DatabaseManager.getInstance().getDatabase().getRouteDao().deleteByCustom("0");
    }

    public List<RouteModel> queryRoutes(boolean isCustom) {
        // true returns only user routes; false returns every row, server routes included.
        if (isCustom) {
            return DatabaseManager.getInstance().getDatabase().getRouteDao().queryByCustom("1");
        } else {
            return DatabaseManager.getInstance().getDatabase().getRouteDao().queryAll();
        }
    }

    /**
     * Counts the user's routes (custom "1") with this prefix when isCustom is true, and with this
     * name otherwise; the route editor checks names and prefixes for duplicates this way.
     */
    public int queryRouteCount(boolean isCustom, String prefix) {
        if (isCustom) {
            return DatabaseManager.getInstance().getDatabase().getRouteDao().countByCustomAndPrefix("1", prefix);
        }
        return DatabaseManager.getInstance().getDatabase().getRouteDao().countByCustomAndName("1", prefix);
    }

    //根据前缀筛选出局路由对应的名称
    public String getRouteName(String prefix) {
        RouteModel model = DatabaseManager.getInstance().getDatabase().getRouteDao().queryByPrefix(prefix);
        if (model != null) {
            return model.getName();
        }
        return null;
    }

    /**
     * Forces custom to "0" on each model and stores the new row id back on it.
     */
    private void saveServerRoutes(RouteModel[] models) {
        if (models == null || models.length == 0) {
            return;
        }
        for (RouteModel model : models) {
            model.setCustom("0");
            model.setId(DatabaseManager.getInstance().getDatabase().getRouteDao().insert(model));
        }
    }

    public void saveCustomRoute(Context context, RouteModel model) {
        if (model == null || TextUtils.isEmpty(model.getName()) || TextUtils.isEmpty(model.getPrefix())) {
            return;
        }
        // Forced to "1" so that the server-sync delete, which removes only "0" rows, leaves user
        // routes alone.
        model.setCustom("1");
        model.setId(DatabaseManager.getInstance().getDatabase().getRouteDao().insert(model));
        getRouteList(context);
    }

    public void deleteRoute(Context context, Long model) {
        // Deletes by row id whatever the custom flag is, then rebuilds the shared list.
        DatabaseManager.getInstance().getDatabase().getRouteDao().deleteById(model);
        getRouteList(context);
    }
}
