package com.meta.box.httpinit;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meta.analytics.TDAnalyticsUtil;
import com.meta.analyticsfunc.apimonitor.SettingBean;
import com.meta.analyticsfunc.constant.AnalyticsFuncApi;
import com.meta.box.bean.UserRetentionTimeBean;
import com.meta.box.constant.AppToggleControl;
import com.meta.box.utils.HostMetaUserUtil;
import com.meta.common.base.LibApp;
import com.meta.common.mmkv.MMKVManager;
import com.meta.common.utils.ChannelUtil;
import com.meta.common.utils.DeviceUtil;
import com.meta.common.utils.UseDaysUtil;
import com.meta.config.LibBuildConfig;
import com.meta.lock.constant.LockKV;
import com.meta.net.http.HttpInitialize;
import com.meta.net.http.OnRequestCallback;
import com.meta.net.http.config.HttpLogger;
import com.meta.net.http.core.HttpCore;
import com.meta.net.http.core.HttpRequest;
import com.meta.net.http.exception.HttpBaseException;
import com.meta.p4n.tags.Initialize;
import com.meta.p4n.trace.L;
import com.meta.p4n.trace.LoggerManager;
import com.meta.pluginmgr.MetaPluginMgr;
import com.meta.pojos.MetaTeaParamsEntity;
import com.meta.shadow.apis.ApiCore;
import com.meta.shadow.apis.interfaces.buylive.IBuyLiveApi;
import com.tencent.mmkv.MMKV;
import com.tools.growth.hybf2022.R;

import core.client.MetaCore;

import app.core.params.PandoraAbManager;
import app.core.params.TeaParamsHelper;
import app.core.user.UserStatus;
import app.core.data.retention.RetentionDataHelper;
import app.core.user.http.HostHeaderInterceptor;
import app.core.user.http.MonitorSettingHelper;
import app.core.device.util.InstallationIdHelper;
import app.core.device.util.NetworkHelper;
import app.core.log.record.HttpLogHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class HttpInit {

  public static Gson gson = new Gson();

  @Initialize(priority = 50000)
  public static void initializeHttp() {
    // Both client types must be built before initUrlRecord creates its service, and before guest
    // login sends its first request.
    initHttp(HttpCore.HttpType.Default);
    initHttp(HttpCore.HttpType.Analytics);
    initUrlRecord();
    HostMetaUserUtil.INSTANCE.startGuestLogin();
  }

  public static void initUrlRecord() {
    // A failure to get the monitor setting is only logged and does not stop startup.
    AnalyticsFuncApi analyticsFuncApi = HttpInitialize.createService(AnalyticsFuncApi.class);
    HttpRequest.create(
        analyticsFuncApi.getUrlMonitorSetting()
    ).call(new OnRequestCallback() {
      public void onSettingSuccess(SettingBean data) {
        L.d("api_monitor", "获取monitor成功", data);
        MonitorSettingHelper.INSTANCE.setUrls(data.getData().getUrls());
      }

      @Override
      public void onFailed(HttpBaseException exception) {
        L.e("api_monitor", "获取monitor失败", exception);
      }

      @Override
      public void onSuccess(Object data) {
        onSettingSuccess((SettingBean) data);
      }
    });
  }

  public static void initHttp(HttpCore.HttpType type) {
    boolean isDebug = LoggerManager.Config.OPEN;
    HttpInitialize.Builder builder = HttpInitialize.Builder.create(type)
        .setDebug(isDebug)
        .baseUrl(LibBuildConfig.BASE_URL_NEW)
        .cacheConfig(new File(LibApp.INSTANCE.getApplication().getCacheDir(), "httpCaches"),
            LibBuildConfig.META_VERSION_CODE, 60 << 20)
        //对接口Url中的 Domain 进行动态替换
        .interceptor(getReplaceBaseUrlInterceptor())
        //对接口参数的自定义
        .interceptor(getCommonParamsInterceptor())
        .interceptor(getTimeOutInterceptor())
        .callTimeout((type == HttpCore.HttpType.Analytics) ? 20000L : 10000L)
        .connectTimeout(10000L)
        .readTimeout(10000L)
        .writeTimeout(10000L);
    // This is registered after the common-params interceptor, and the debug logger comes after
    // that.
    builder.interceptor(new HostHeaderInterceptor());
    if (isDebug) {
      builder.interceptor(getDebugHttpLogInterceptor());
    }
    // The client asks this check for connectivity before each call.
    builder.checkNetwork(() ->
        NetworkHelper.isNetworkAvailable(LibApp.INSTANCE.getContext()));
    builder.build();
  }

  public static Interceptor getTimeOutInterceptor() {
    return chain -> {
      Request request = chain.request();
      String urlString = request.url().toString();
      // This is a substring match on the full URL, query included, so any URL that contains this
      // path gets 5 s timeouts.
      if (urlString.contains("apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency")) {
        return chain
            .withConnectTimeout(5000, TimeUnit.MILLISECONDS)
            .withReadTimeout(5000, TimeUnit.MILLISECONDS)
            .withWriteTimeout(5000, TimeUnit.MILLISECONDS)
            .proceed(request);
      } else {
        return chain.proceed(request);
      }
    };
  }

  public static Interceptor getDebugHttpLogInterceptor() {
    HttpLogger logInterceptor = new HttpLogger(
        response -> L.i("[--HTTP--]", response));
    // BODY level logs whole request and response bodies, which is why it is only added when the
    // logger config is open.
    logInterceptor.setLevel(HttpLogger.Level.BODY);
    logInterceptor.setLogRecordListener(HttpLogHelper::onLogRecord);
    return logInterceptor;
  }

  public static HttpUrl getReplaceBaseUrl(Headers headers) {
    if (headers == null) {
      return null;
    }
    // Requests pick their target host with a URL header. Any non-empty name not listed falls back
    // to BASE_URL_NEW, while NONE keeps the request's own host.
    String urlType = headers.get("URL");
    if (!TextUtils.isEmpty(urlType)) {
      switch (urlType) {
        case "ANALYTICS_BASE":
          return HttpUrl.parse(LibBuildConfig.ANALYTICS_BASE);
        case "ANALYTICS_MONITOR_BASE":
          return HttpUrl.parse(LibBuildConfig.ANALYTICS_MONITOR_BASE);
        case "ANALYTICS_CRASH":
          return HttpUrl.parse(LibBuildConfig.ANALYTICS_CRASH);
        case "BASE_MODS_URL":
          return HttpUrl.parse(LibBuildConfig.BASE_MODS_URL);
        case "BASE_URL":
          return HttpUrl.parse(LibBuildConfig.BASE_URL);
        case "BASE_URL_1":
          return HttpUrl.parse(LibBuildConfig.BASE_URL_1);
        case "DEV_URL":
          return HttpUrl.parse(LibBuildConfig.DEV_URL);
        case "ONLINE_URL":
          return HttpUrl.parse(LibBuildConfig.ONLINE_URL);
        case "STREAMING_URL":
          return HttpUrl.parse(LibBuildConfig.STREAMING_URL);
        case "WEB_BASE_URL":
          return HttpUrl.parse(LibBuildConfig.WEB_BASE_URL);
        case "BASE_CDN_URL":
          return HttpUrl.parse(LibBuildConfig.BASE_CDN_URL);
        case "BASE_MOCK_URL":
          return HttpUrl.parse(LibBuildConfig.BASE_MOCK_URL);
        case "BASE_BUY_LIVE_URL":
          return HttpUrl.parse(LibBuildConfig.BASE_BUY_LIVE_URL);
        case "BASE_GET_ALIYUN_URL":
          return HttpUrl.parse(LibBuildConfig.BASE_GET_ALIYUN_URL);
        case "BASE_CITY_JSON_URL":
          return HttpUrl.parse(LibBuildConfig.BASE_CITY_JSON_URL);
        case "BASE_FEED_URL":
          return HttpUrl.parse(LibBuildConfig.BASE_FEED_URL);
        case "BASE_EASY_MOCK_URL":
          return HttpUrl.parse(LibBuildConfig.BASE_EASY_MOCK_URL);
        case "MOCK_URL":
          return HttpUrl.parse(LibBuildConfig.MOCK_URL);
        case "PLUGIN_HOTFIX_URL":
          return HttpUrl.parse(LibBuildConfig.PLUGIN_HOTFIX_URL);
        case "NONE":
          return null;
        default:
          return HttpUrl.parse(LibBuildConfig.BASE_URL_NEW);
      }
    }
    return null;
  }

  public static Interceptor getReplaceBaseUrlInterceptor() {
    return chain -> {
      Request request = chain.request();
      // A null result (no URL header, the value NONE, or a config string HttpUrl.parse rejects)
      // sends the request unchanged.
      HttpUrl replaceBaseUrl = getReplaceBaseUrl(request.headers());

      if (replaceBaseUrl == null) {
        return chain.proceed(request);
      }
      HttpUrl originalUrl = request.url();
      // The original path is kept and the replacement base path goes in front of it. Example: base
      // path /api and request /a/b give a, b, api after appending; each move of segment 0 to the
      // end then yields api, a, b. Only scheme, host, port and path change; query and fragment
      // stay.
      HttpUrl.Builder newBuilder = originalUrl.newBuilder()
          .scheme(replaceBaseUrl.scheme())
          .host(replaceBaseUrl.host())
          .port(replaceBaseUrl.port());
      List<String> replaceBaseUrlPathSegments = replaceBaseUrl.pathSegments();
      // A base URL with no path segments changes only the scheme, host and port.
      if (replaceBaseUrlPathSegments.size() > 0) {
        for (int i = 0; i < replaceBaseUrlPathSegments.size(); i++) {
          newBuilder.addPathSegments(replaceBaseUrlPathSegments.get(i));
        }
        for (String segment : originalUrl.pathSegments()) {
          // Empty segments, as from a trailing slash, are not moved, so segment 0 is only
          // removed when the same value is appended again.
          if (!TextUtils.isEmpty(segment)) {
            newBuilder.removePathSegment(0);
            newBuilder.addPathSegment(segment);
          }
        }
      }
      Request newRequest = request.newBuilder().url(newBuilder.build()).build();
      return chain.proceed(newRequest);
    };
  }

  public static Interceptor getCommonParamsInterceptor() {
    return chain -> {
      Request request = chain.request();
      String parseType = request.header("COMMON_PARAM_TYPE");
      // 不拦截
      // A COMMON_PARAM_TYPE header of NONE skips both the common params and the Authorization
      // header. Any other value, or no header, gets both.
      if (!TextUtils.isEmpty(parseType) && "NONE".equals(parseType)) {
        return chain.proceed(request);
      }
      String method = request.method();
      RequestBody body = request.body();
      // Only a POST with a form body gets params merged into the body. Every other request,
      // including a POST with JSON or multipart, gets them as query parameters.
      if (TextUtils.equals(method, "POST") && body instanceof FormBody) {
        request = addFormBodyCommonParams(request, (FormBody) body);
      } else {
        request = addRequestBodyCommonParams(request);
      }
      return chain.proceed(addHeader(request));
    };
  }

  public static Map<String, Object> getCommonParams(boolean onlyBaseInfo) {
    // This starts a channel refresh on every call without waiting for it. The buyLiveChannel value
    // read further down may therefore still be the previous one.
    ApiCore.asyncRun(IBuyLiveApi.class, 0L, api -> {
      if (api != null) {
        api.updateBuyLiveChannel();
      }
      return Unit.INSTANCE;
    });

    Map<String, Object> params = new HashMap<>();
    L.d("HttpInit插件化", "app模块", "getCommonParams");
    params.put("uuid", HostMetaUserUtil.INSTANCE.getCurrentUserUUID());
    params.put("sessionId", HostMetaUserUtil.INSTANCE.getCurrentUserSessionId());
    String imei = DeviceUtil.getImei();
    // An empty IMEI is sent as "0", not as an empty string.
    params.put("imei", TextUtils.isEmpty(imei) ? "0" : imei);
    String superId = ChannelUtil.getSuperRecommendGameId("");
    params.put("superGameId", superId);
    String superPkg = ChannelUtil.getSuperRecommendGamePkg("");
    params.put("superGamePackage", superPkg);
    putCommonParamsCheckNull(params, "android_id", DeviceUtil.getANDROID_ID());
    putCommonParamsCheckNull(params, "onlyId", DeviceUtil.getOnlyYou());
    putCommonParamsCheckNull(params, "oaId", DeviceUtil.getOAID());
    putCommonParamsCheckNull(params, "installationId", InstallationIdHelper.getId());
    putCommonParamsCheckNull(params, "appVersionName", LibBuildConfig.META_VERSION_NAME);
    putCommonParamsCheckNull(params, "appVersionCode", LibBuildConfig.META_VERSION_CODE);
    putCommonParamsCheckNull(params, "realApkVersionName", LibBuildConfig.REAL_APK_VERSION_NAME);
    putCommonParamsCheckNull(params, "realApkVersionCode", LibBuildConfig.REAL_APK_VERSION_CODE);
    String deviceName = DeviceUtil.getBRAND() + DeviceUtil.getPhoneModel();
    putCommonParamsCheckNull(params, "deviceName", deviceName);
    putCommonParamsCheckNull(params, "buildTime",
        LibApp.INSTANCE.getContext().getString(R.string.build_time));
    putCommonParamsCheckNull(params, "channelId", ChannelUtil.getChannel());
    putCommonParamsCheckNull(params, "apkChannelId", ChannelUtil.getApkChannel());
    putCommonParamsCheckNull(params, "systemVersion", DeviceUtil.getOsVersion());
    putCommonParamsCheckNull(params, "systemVersionCode", DeviceUtil.getOsAPILevel());
    putCommonParamsCheckNull(params, "deviceBrand", DeviceUtil.getBRAND());
    putCommonParamsCheckNull(params, "deviceManufacturer", Build.MANUFACTURER);
    putCommonParamsCheckNull(params, "deviceModel", Build.MODEL);
    putCommonParamsCheckNull(params, "deviceTime", Build.TIME);
    putCommonParamsCheckNull(params, "newDevice", UserStatus.INSTANCE.isNewDevice());
    putCommonParamsCheckNull(params, "newUser", UserStatus.INSTANCE.isNewUser());
    putCommonParamsCheckNull(params, "use_days", UseDaysUtil.INSTANCE.getUseDays());
    putCommonParamsCheckNull(params, "days_since_first_launch",
        UseDaysUtil.INSTANCE.getDaysSinceFirstLaunch());
    putCommonParamsCheckNull(params, "linuxKernelVersion", DeviceUtil.getLinuxKernelVersion());
    putCommonParamsCheckNull(params, "ssid",
        TeaParamsHelper.INSTANCE.getSsid());
    String json = RetentionDataHelper.INSTANCE.getRetentionJson();
    List<UserRetentionTimeBean.DataBean> dataBeanList;
    try {
      dataBeanList = gson.fromJson(json, new TypeToken<List<UserRetentionTimeBean.DataBean>>() {
      }.getType());
    } catch (Exception e) {
      e.printStackTrace();
      dataBeanList = null;
    }
    if (dataBeanList != null) {
      for (int i = 0; i < dataBeanList.size(); i++) {
        UserRetentionTimeBean.DataBean bean = dataBeanList.get(i);
        // Retention fields are sent under an "android_" prefix. A field with a null name is sent
        // under the key "android_null".
        putCommonParamsCheckNull(params, "android_" + bean.getFieldName(), bean.getFieldValue());
      }
    }
    // Slots 1 to 10 inclusive are checked. Empty slots are left out rather than sent as "".
    for (int i = 1; i <= 10; i++) {
      String rsConfig = AppToggleControl.INSTANCE.getRsConfig(i);
      if (!TextUtils.isEmpty(rsConfig))
        putCommonParamsCheckNull(params, "rs_config_" + i,
            rsConfig);
    }
    if (TDAnalyticsUtil.INSTANCE.isIdInitialized()) {
      putCommonParamsCheckNull(params, "td_id",
          TDAnalyticsUtil.INSTANCE.getTDDeviceId());
    }

    params.put("iosAndroid", "a");
    params.put("timestamp", System.currentTimeMillis());
    if (!LockKV.INSTANCE.getIsLockInit()) {
      // -1 means the lock state was not initialized yet; 1 and 0 are locked and unlocked.
      params.put("isLockLocation", -1);
    } else {
      params.put("isLockLocation", LockKV.INSTANCE.isLock() ? 1 : 0);
    }
    // If the core is unavailable or throws, kernel_version is simply left out.
    try {
      params.put("kernel_version", MetaCore.get().version());
    } catch (Throwable ignored) {
    }
    putCommonParamsCheckNull(params, "selfPackageName", LibBuildConfig.APP_PACKAGE_NAME);

    MMKV kv = MMKVManager.getBuyLiveMMKV();
    putCommonParamsCheckNull(params, "buy_live_time",
        kv.getString("buy_live_time", ""));
    putCommonParamsCheckNull(params, "buy_live_count",
        kv.getInt("buy_live_count", 0));

    putCommonParamsCheckNull(params, "buy_live_channel",
        kv.getString("buy_live_channel", ""));
    putCommonParamsCheckNull(params, "buy_live_params",
        kv.getString("buy_live_params", ""));
    putCommonParamsCheckNull(params, "buy_live_register_time",
        kv.getString("buy_live_register_time", ""));
    putCommonParamsCheckNull(params, "buy_live_not_login_days",
        kv.getInt("buy_live_not_login_days", -1));
    putCommonParamsCheckNull(params, "buy_live_login_days",
        kv.getInt("buy_live_login_days", -1));

    // The channel is only read while the mainpage plugin is loaded; otherwise the key is absent.
    if (ApiCore.isPluginReady("mainpage")) {
      putCommonParamsCheckNull(params, "buyLiveChannel",
          ApiCore.get(IBuyLiveApi.class).getBuyLiveChannel());
    }

    MetaTeaParamsEntity teaParamsEntity = TeaParamsHelper.INSTANCE.getTeaParamsEntity();
    addTeaABTestParams(teaParamsEntity, params, onlyBaseInfo);
    addPushABConfigs(teaParamsEntity, params);
    params.put("nott", TeaParamsHelper.INSTANCE.getNott());
    addPandoraAbConfig(params);
    params.put("rePluginVersionName", "2.3.4.45");
    HashMap<String, Integer> plugins = MetaPluginMgr.INSTANCE.getInstalledPlugins(false);
    // Each installed plugin name becomes a top-level key, so a plugin named like a common param
    // replaces that param's value.
    if (!plugins.isEmpty()) {
      params.putAll(plugins);
    }
    if (!plugins.isEmpty()) {
      JSONArray array = new JSONArray();
      for (Map.Entry<String, Integer> entry : plugins.entrySet()) {
        array.put(entry.getKey() + ":" + entry.getValue());
      }
      params.put("all_plugins_info", array);
    }
    return params;
  }

  public static void addPushABConfigs(MetaTeaParamsEntity teaParamsEntity,
      Map<String, Object> params) {
    JSONObject abConfig = teaParamsEntity.getAbConfig();
    // Without an AB config this flag is sent as false, so the key is always present.
    if (abConfig != null) {
      params.put("tea_out_control_tea_room_push",
          abConfig.optBoolean("control_tea_room_push"));
    } else {
      params.put("tea_out_control_tea_room_push", false);
    }

  }

  public static void addPandoraAbConfig(Map<String, Object> params) {
    PandoraAbManager manager = PandoraAbManager.INSTANCE;
    JSONArray switchAbGroup = manager.getSwitchAbGroup();
    JSONArray switchNewAbGroup = manager.getSwitchNewAbGroup();
    JSONArray newAbGroup = manager.getNewAbGroup();
    JSONArray abGroup = manager.getAbGroup();
    // Pandora groups that are null are left out rather than sent as "".
    if (abGroup != null) {
      params.put("pandora_ab_group", abGroup);
    }
    if (switchAbGroup != null) {
      params.put("pandora_switch_ab_group", switchAbGroup);
    }
    if (switchNewAbGroup != null) {
      params.put("pandora_switch_new_ab_group", switchNewAbGroup);
    }
    if (newAbGroup != null) {
      params.put("pandora_new_ab_group", newAbGroup);
    }
  }

  public static void addTeaABTestParams(MetaTeaParamsEntity teaParamsEntity,
      Map<String, Object> params, boolean onlyBaseInfo) {
    // onlyBaseInfo drops only the full teaparams object; libragroup and every other param are
    // still sent.
    if (!onlyBaseInfo) {
      JSONObject abConfig = teaParamsEntity.getAbConfig();
      if (abConfig != null) {
        params.put("teaparams", abConfig);
        L.d("configs", abConfig);
      }
    }

    JSONArray libraGroup = teaParamsEntity.getLibraGroup();
    if (libraGroup != null) {
      params.put("libragroup", libraGroup);
      L.d("configs", libraGroup);
    }
  }

  public static Request addRequestBodyCommonParams(Request request) {
    Map<String, Object> commonParams = getCommonParams(false);
    HttpUrl url = request.url();
    HttpUrl.Builder urlBuilder = url.newBuilder();
    // Parameters already in the query win. Any common key with the same name is dropped rather
    // than added a second time.
    final Set<String> queryParameterNames = url.queryParameterNames();
    for (String key : queryParameterNames) {
      commonParams.remove(key);
    }
    for (Map.Entry<String, Object> entry : commonParams.entrySet()) {
      if (!TextUtils.isEmpty(entry.getKey())) {
        try {
          // Values that are JSONArray or JSONObject go out as their JSON text through
          // String.valueOf.
          urlBuilder.addQueryParameter(entry.getKey(), toString(entry.getValue()));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return request.newBuilder().url(urlBuilder.build()).build();
  }

  public static Request addFormBodyCommonParams(Request request,
      FormBody formBody) {
    Map<String, Object> commonParams = getCommonParams(false);
    FormBody.Builder formBuilder = new FormBody.Builder();

    // Fields the caller sent win over common params of the same name and keep their original order
    // ahead of them.
    for (int i = 0; i < formBody.size(); ++i) {
      formBuilder.add(formBody.name(i), formBody.value(i));
      commonParams.remove(formBody.name(i));
    }
    for (Map.Entry<String, Object> entry : commonParams.entrySet()) {
      if (!TextUtils.isEmpty(entry.getKey())) {
        formBuilder.add(entry.getKey(), toString(entry.getValue()));
      }
    }
    // The method is passed again because a new body can only be attached through method().
    return request.newBuilder().method(request.method(), formBuilder.build())
        .url(request.url()).build();
  }

  public static String toString(Object object) {
    if (object == null) {
      // Null maps to "" and not to the text "null".
      return "";
    }
    return String.valueOf(object);
  }

  @NotNull
  public static Request addHeader(final Request request) {
    String token = HostMetaUserUtil.INSTANCE.getToken();
    if (!TextUtils.isEmpty(token)) {
      // addHeader appends, so an Authorization header already on the request stays next to this
      // one. With no token the request is left as it is.
      return request.newBuilder()
          .addHeader("Authorization", token)
          .build();
    }
    return request;
  }

  public static void putCommonParamsCheckNull(Map<String, Object> params, String key,
      Object value) {
    // Null becomes "" so that each key is always present in the request.
    params.put(key, value == null ? "" : value);
  }
}
