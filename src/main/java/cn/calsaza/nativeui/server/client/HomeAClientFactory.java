/*
 * Fetches the home page lists for a city from HNHomeAService and turns each reply into a list of
 * response objects. Each public method enqueues one Retrofit call. In onResponse it rejects
 * non-2xx replies and null bodies, then hands the JSON body to handleListResult when the rows sit
 * in info.list, or to handleArrayResult when info is the array itself. Both helpers run checkInfo,
 * which requires state 100, then parseList converts each row. Each path that finishes calls
 * exactly one of onFail or onSuccess, and transport errors reach onFail through onFailure.
 */
package cn.calsaza.nativeui.server.client;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.CareerNewsResp;
import cn.calsaza.nativeui.server.resp.CityResoldItemResp;
import cn.calsaza.nativeui.server.resp.EnterpriseRecruitResp;
import cn.calsaza.nativeui.server.resp.EstateHotResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.LifeNewsResp;
import cn.calsaza.nativeui.server.resp.LifeNewsTypeResp;
import cn.calsaza.nativeui.server.resp.NewestEnterpriseResp;
import cn.calsaza.nativeui.server.resp.NewestResumeResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.ShortJobInfoResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.nativeui.server.resp.YellowBookResp;
import cn.calsaza.nativeui.server.service.HNHomeAService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeAClientFactory extends BaseServerClient {

    // TAG
    public final String TAG = HomeAClientFactory.class.getSimpleName();

    // 首页a 服务service
    private HNHomeAService mHNHomeService;

    /**
     * Builds the service once from createRetrofit; every request method shares it.
     */
    public HomeAClientFactory() {
        // 创建首页a 服务service
        mHNHomeService = createRetrofit().create(HNHomeAService.class);
    }

    /**
     * 获取城市头条列表
     */
    public void getHomeCityTop(int cityId, @NonNull HNCallback<List<TopNewsResp>, HNError> callback) {
        // Top news uses the paged shape, so rows are read from info.list as TopNewsResp.
        mHNHomeService.getHomeCityTop(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx status fails with the HTTP code and message; the body is not examined.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                // A 2xx reply with no body fails with code -1 before reaching checkInfo, which
                // reads members from the body.
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, TopNewsResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport errors and cancellation arrive here with no response, so only the
                // Throwable is wrapped.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取生活资讯的新闻类型列表
     */
    public void getLifeNewsTypeList(int cityId, @NonNull HNCallback<List<LifeNewsTypeResp>, HNError> callback) {
        // News types come back with info as a bare array, so handleArrayResult is used. A paged
        // {list} shape would fail with "info is not array".
        mHNHomeService.getLifeNewsTypeList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleArrayResult(body, LifeNewsTypeResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取生活资讯的新闻列表
     */
    public void getLifeNewsList(int cityId, @NonNull HNCallback<List<LifeNewsResp>, HNError> callback) {
        // News items use the paged shape and are read from info.list; cityId is the only value
        // sent.
        mHNHomeService.getLifeNewsList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, LifeNewsResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取最新入驻的招聘企业列表
     */
    public void getNewestEnterpriseList(int cityId, @NonNull HNCallback<List<NewestEnterpriseResp>, HNError> callback) {
        // Same checks as getHomeCityTop; only the endpoint and the row type NewestEnterpriseResp
        // differ.
        mHNHomeService.getNewestEnterpriseList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, NewestEnterpriseResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取最新简历列表
     */
    public void getNewestResumeList(int cityId, @NonNull HNCallback<List<NewestResumeResp>, HNError> callback) {
        // Paged shape; rows from info.list become NewestResumeResp in server order.
        mHNHomeService.getNewestResumeList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, NewestResumeResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取企业招聘列表
     */
    public void getEnterpriseRecruitList(int cityId, @NonNull HNCallback<List<EnterpriseRecruitResp>, HNError> callback) {
        // Paged shape; rows from info.list become EnterpriseRecruitResp.
        mHNHomeService.getEnterpriseRecruitList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, EnterpriseRecruitResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取同城二手物品列表
     */
    public void getCityResoldItemList(int cityId, @NonNull HNCallback<List<CityResoldItemResp>, HNError> callback) {
        // Paged shape; rows from info.list become CityResoldItemResp.
        mHNHomeService.getCityResoldItemList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, CityResoldItemResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取职场资讯列表
     */
    public void getCareerNewsList(int cityId, @NonNull HNCallback<List<CareerNewsResp>, HNError> callback) {
        // Paged shape; rows from info.list become CareerNewsResp.
        mHNHomeService.getCareerNewsList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, CareerNewsResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取热销楼盘列表
     */
    public void getEstateHotList(int cityId, @NonNull HNCallback<List<EstateHotResp>, HNError> callback) {
        // Paged shape; rows from info.list become EstateHotResp.
        mHNHomeService.getEstateHotList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, EstateHotResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取商家黄页列表
     */
    public void getYellowBookList(int cityId, @NonNull HNCallback<List<YellowBookResp>, HNError> callback) {
        // Paged shape; rows from info.list become YellowBookResp.
        mHNHomeService.getYellowBookList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, YellowBookResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取推荐商家列表
     *
     * @param lng 当前经度
     * @param lat 当前纬度
     */
    public void getRecommendBusinessList(int cityId, double lng, double lat, @NonNull HNCallback<List<RecommendBusinessResp>, HNError> callback) {
        // The coordinates go to the service as longitude then latitude, matching the order of the
        // service method's parameters; rows come from info.list.
        mHNHomeService.getRecommendBusinessList(cityId, lng, lat).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, RecommendBusinessResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取短工信息列表
     *
     * @param isApply true 短工应聘(type=1)，false 短工招聘(type=0)
     */
    public void getShortJobApplyList(int cityId, boolean isApply, @NonNull HNCallback<List<ShortJobInfoResp>, HNError> callback) {
        // isApply becomes the type argument: true sends 1 and false sends 0. Both kinds share one
        // endpoint and the row type ShortJobInfoResp.
        mHNHomeService.getShortJobInfoList(cityId, isApply ? 1 : 0).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, ShortJobInfoResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取推荐楼盘列表
     */
    public void getEstateRecommendList(int cityId, @NonNull HNCallback<List<EstateRecommendResp>, HNError> callback) {
        // Paged shape; rows from info.list become EstateRecommendResp.
        mHNHomeService.getEstateRecommendList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, EstateRecommendResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取租房列表
     */
    public void getEstateRentList(int cityId, @NonNull HNCallback<List<EstateRentResp>, HNError> callback) {
        // Paged shape; rows from info.list become EstateRentResp.
        mHNHomeService.getEstateRentList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, EstateRentResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取二手房列表
     */
    public void getEstateResoldList(int cityId, @NonNull HNCallback<List<EstateResoldResp>, HNError> callback) {
        // Paged shape; rows from info.list become EstateResoldResp.
        mHNHomeService.getEstateResoldList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                handleListResult(body, EstateResoldResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取首页热门搜索关键字
     */
    public void getHotSearchList(@NonNull HNCallback<List<HotSearchResp>, HNError> callback) {
        // Takes no city id; the keyword list is requested without parameters.
        mHNHomeService.getHotSearchList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The body is read before the status check here. A missing body on a 2xx reply is
                // reported with the HTTP code and message, not with -1 and "body is null".
                JsonObject body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                // Hot search keywords come back with info as an array.
                handleArrayResult(body, HotSearchResp.class, callback);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 检查返回状态，并把 info 转为 JsonElement；失败时回调 onFail 并返回 null
     */
    private JsonElement checkInfo(JsonObject body, HNCallback<?, HNError> callback) {
        // state must be present and numeric. A string such as "100" also passes, because Gson's
        // primitive getAsInt parses numeric text.
        int resultState = body.get("state").getAsInt();
        JsonElement infoE = body.get("info");
        // Any state other than 100 is a server-side failure. For example, state 101 with info "x"
        // fails with code 101 and message "x"; if info is an object or array, the message is
        // empty.
        if (resultState != 100) {
            String resultInfo = infoE != null && infoE.isJsonPrimitive() ? infoE.getAsString() : "";
            callback.onFail(new NoThrowError(resultState, resultInfo));
            return null;
        }
        // Success with info missing or JSON null still fails, so callers can rely on a non-null
        // element.
        if (infoE == null || infoE.isJsonNull()) {
            callback.onFail(new NoThrowError(-1, "info is null"));
            return null;
        }
        return infoE;
    }

    /**
     * info 为 {pageInfo, list} 时，把 list 解析为 resp 列表
     */
    private <T> void handleListResult(JsonObject body, Class<T> clazz, HNCallback<List<T>, HNError> callback) {
        JsonElement infoE = checkInfo(body, callback);
        // A null from checkInfo means onFail has already been called, so the method returns
        // without calling the callback again.
        if (infoE == null) {
            return;
        }
        // For {"state":100,"info":{"list":[{..},{..}]}}, the two rows become two objects. Other
        // keys beside list, such as paging data, are ignored.
        if (!infoE.isJsonObject()) {
            callback.onFail(new NoThrowError(-1, "info is not object"));
            return;
        }

        JsonElement listE = infoE.getAsJsonObject().get("list");
        // A missing list, or one that is not an array, fails. An empty array succeeds with an
        // empty list.
        if (listE == null || !listE.isJsonArray()) {
            callback.onFail(new NoThrowError(-1, "list is null"));
            return;
        }

        callback.onSuccess(parseList(listE.getAsJsonArray(), clazz));
    }

    /**
     * info 本身为数组时，把 info 解析为 resp 列表
     */
    private <T> void handleArrayResult(JsonObject body, Class<T> clazz, HNCallback<List<T>, HNError> callback) {
        JsonElement infoE = checkInfo(body, callback);
        if (infoE == null) {
            return;
        }
        // info must itself be the array. For example, {"state":100,"info":[{..}]} gives one row,
        // while an object info fails.
        if (!infoE.isJsonArray()) {
            callback.onFail(new NoThrowError(-1, "info is not array"));
            return;
        }

        callback.onSuccess(parseList(infoE.getAsJsonArray(), clazz));
    }

    /**
     * Rows are converted one at a time in array order, so the result keeps the server's order, and
     * an empty array gives an empty list.
     */
    private <T> List<T> parseList(JsonArray array, Class<T> clazz) {
        // 后台字段类型不固定，用宽松解析 String 的 gson
        Gson gson = getGson();
        List<T> list = new ArrayList<>();
        for (JsonElement item : array) {
            list.add(gson.fromJson(item, clazz));
        }
        return list;
    }
}
