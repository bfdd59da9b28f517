/*
 * Wraps a Retrofit news-home service so that each asynchronous JSON reply becomes typed response
 * objects handed to an HNCallback. Each public method enqueues one service call. Its Retrofit
 * callback first rejects replies with a non-2xx status and replies with a null body. For object
 * replies it then checks a state field: 100 means success, and any other value makes the info text
 * the error message. On success the info payload is mapped to a list, a page object or a plain
 * string; five paged article methods share handleNewsInfoResult for that step. Transport failures
 * reach onFailure and are wrapped as NoThrowError, while the two banner methods read a bare JSON
 * array with no state envelope.
 */
package cn.calsaza.nativeui.server.client;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.LifeNewsGroupImgResp;
import cn.calsaza.nativeui.server.resp.NewsCategoryResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.NewsMediaCategoryResp;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.service.NewsHomeService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one service proxy built in the constructor. Every request method enqueues a fresh Call on
 * it and reports the outcome only through the callback it was given, so a caller never gets a
 * return value. Results arrive later on whatever thread Retrofit uses for callbacks.
 */
public class NewsHomeClientFactory extends BaseServerClient {
    public final String TAG = NewsHomeClientFactory.class.getSimpleName();
    /**
     * Created once in the constructor and reused by every request method; no method in this class
     * reassigns it.
     */
    private NewsHomeService mService;

    public NewsHomeClientFactory() {
        // createRetrofit comes from BaseServerClient. Retrofit's create builds an implementation
        // of the NewsHomeService interface, and each of its methods returns a Call that is sent
        // only when enqueue is invoked.
        mService = this.createRetrofit().create(NewsHomeService.class);
    }


    /**
     * Requests the category list for categoryType and expects info to be a JSON array. Each
     * element becomes one NewsCategoryResp, kept in server order, so an empty array reaches
     * onSuccess as an empty list rather than as a failure.
     */
    public void getNewsMoreCategoryList(int categoryType, final HNCallback<List<NewsCategoryResp>, HNError> callback) {
        mService.getNewsMoreCategoryList(categoryType).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx HTTP status is reported with the HTTP code and reason phrase before
                // any body parsing. For example, a 404 reply becomes NoThrowError(404, message).
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    // A 2xx reply can still have no body, for example a 204. That case is reported
                    // with code -1 so it can be told apart from server state codes.
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        // The envelope uses state 100 for success. On any other state the info
                        // field is read as text and passed on with state as the code, so state 101
                        // with info "x" becomes NoThrowError(101, "x").
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String info = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, info));
                        } else {
                            JsonElement infos = body.get("info");
                            // An explicit JSON null info under state 100 is treated as a failure
                            // with code -1, not as an empty result.
                            if (infos.isJsonNull()) {
                                callback.onFail(new NoThrowError(-1, "info is null"));
                            } else {
                                JsonArray infosArray = infos.getAsJsonArray();
                                List<NewsCategoryResp> list = new ArrayList<NewsCategoryResp>();
                                for (JsonElement infoElement : infosArray) {
                                    // Each element is turned back into JSON text and parsed into
                                    // the target class, so fields that are missing from the JSON
                                    // keep their Java default values.
                                    NewsCategoryResp categoryResp = (new Gson()).fromJson(infoElement.toString(), NewsCategoryResp.class);
                                    list.add(categoryResp);
                                }
                                callback.onSuccess(list);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network errors, timeouts and cancellations arrive here instead of onResponse.
                // The throwable is wrapped so callers handle a single error type whether the
                // failure came from transport or from the server.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取新闻首页置顶栏目的文章列表
     */
    public void getHomeNewsTopList(int id, final HNCallback<List<NewsInfoResp>, HNError> callback) {
        // Unlike the category list, info here is an object whose list field holds the articles, so
        // the reply is unwrapped two levels, first info and then info.list.
        mService.getHomeNewsTopList(id).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String info = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, info));
                        } else {
                            JsonElement infos = body.get("info");
                            if (infos.isJsonNull()) {
                                callback.onFail(new NoThrowError(-1, "info is null"));
                            } else {
                                JsonObject infoObject = infos.getAsJsonObject();
                                JsonElement list = infoObject.get("list");
                                // A JSON null list under a successful state counts as a failure
                                // with code -1, while an empty array still succeeds with an empty
                                // list.
                                if (list.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "list is null"));
                                } else {
                                    JsonArray listArray = list.getAsJsonArray();
                                    List<NewsInfoResp> listBeans = new ArrayList<NewsInfoResp>();
                                    for (JsonElement listElement : listArray) {
                                        // Each article in info.list is mapped on its own into a
                                        // NewsInfoResp and kept in server order.
                                        NewsInfoResp newsInfoResp = (new Gson()).fromJson(listElement.toString(), NewsInfoResp.class);
                                        listBeans.add(newsInfoResp);
                                    }
                                    callback.onSuccess(listBeans);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取推荐特色栏目列表
     */
    public void getRecommendNewsSpecificList(int id, final HNCallback<PageNewsSpecificResp, HNError> callback) {
        // The whole info object is mapped to a single PageNewsSpecificResp in one Gson pass.
        // getSpecificList maps its reply the same way.
        mService.getRecommendNewsSpecificList(id).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String info = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, info));
                        } else {
                            JsonElement infos = body.get("info");
                            if (infos.isJsonNull()) {
                                callback.onFail(new NoThrowError(-1, "info is null"));
                            } else {
                                PageNewsSpecificResp pageNewsSpecificResp = (new Gson()).fromJson(infos.toString(), PageNewsSpecificResp.class);
                                callback.onSuccess(pageNewsSpecificResp);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取综合推荐列表-非栏目
     */
    public void getRecommendNewsList(int pageSize, int currentPage, final HNCallback<PageNewsInfoResp, HNError> callback) {
        // This method takes pageSize before currentPage, but the service method takes currentPage
        // first. Keep this swap when either signature changes: both are ints, so a mix-up would
        // still compile and would quietly ask for the wrong page.
        mService.getRecommendNewsList(currentPage, pageSize).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        // The state check and the page parse are left to handleNewsInfoResult,
                        // which the other paged article requests also use. Only the HTTP status
                        // and the null body are checked here.
                        handleNewsInfoResult(body, callback);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取其他栏目的文章列表-非推荐栏目
     */
    public void getOtherCategoryNewsList(String type, int pageSize, int currentPage, final HNCallback<PageNewsInfoResp, HNError> callback) {
        // The arguments are reordered for the service call, which expects pageSize, type,
        // currentPage. The wrapper's order is type, pageSize, currentPage.
        mService.getOtherCategoryNewsList(pageSize, type, currentPage).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        handleNewsInfoResult(body, callback);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取推荐媒体号/推荐号主列表
     */
    public void getRecommendMedias(String type, int count, final HNCallback<List<NewsMediaResp>, HNError> callback) {
        // Uses the same two-level unwrap as getHomeNewsTopList, but each element of info.list
        // becomes a NewsMediaResp. type and count go to the service unchanged.
        mService.getRecommendMedias(type, count).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String info = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, info));
                        } else {
                            JsonElement infos = body.get("info");
                            if (infos.isJsonNull()) {
                                callback.onFail(new NoThrowError(-1, "info is null"));
                            } else {
                                JsonObject infoObject = infos.getAsJsonObject();
                                JsonElement list = infoObject.get("list");
                                // A JSON null list fails with -1, and an empty array yields an
                                // empty list through onSuccess.
                                if (list.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "list is null"));
                                } else {
                                    JsonArray listArray = list.getAsJsonArray();
                                    List<NewsMediaResp> listBeans = new ArrayList<NewsMediaResp>();
                                    for (JsonElement listElement : listArray) {
                                        NewsMediaResp newsInfoResp = (new Gson()).fromJson(listElement.toString(), NewsMediaResp.class);
                                        listBeans.add(newsInfoResp);
                                    }
                                    callback.onSuccess(listBeans);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });

    }

    /**
     * 获取首页图册栏目列表
     */
    public void getAtlasNewsList(int pageSize, int currentPage, final HNCallback<PageNewsInfoResp, HNError> callback) {

        // The service call takes currentPage first, the reverse of this method's parameters, as in
        // getRecommendNewsList. The reply is then handled by handleNewsInfoResult.
        mService.getAtlasNewsList(currentPage, pageSize).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        handleNewsInfoResult(body, callback);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取首页视频栏目列表
     */
    public void getVideoNewsList(int pageSize, int currentPage, final HNCallback<PageNewsInfoResp, HNError> callback) {

        // The argument order is swapped for the service call in the same way as in
        // getAtlasNewsList, so currentPage is sent first.
        mService.getVideoNewsList(currentPage, pageSize).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        handleNewsInfoResult(body, callback);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取首页短视频栏目列表
     */
    public void getShortVideoNewsList(int currentPage, String type, int pageSize, final HNCallback<PageNewsInfoResp, HNError> callback) {

        // The wrapper takes currentPage first, but the service expects type, pageSize,
        // currentPage. The reply is parsed as a PageNewsInfoResp through handleNewsInfoResult.
        mService.getShortVideoNewsList(type, pageSize, currentPage).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        handleNewsInfoResult(body, callback);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * Shared tail of the paged article requests. It expects the caller to have already handled a
     * non-2xx status and a null body, applies the state-100 rule, and maps the whole info object
     * to a PageNewsInfoResp. For example, state 100 with a page object as info delivers that page
     * to onSuccess, and state 101 with text info delivers NoThrowError(101, text).
     */
    private void handleNewsInfoResult(JsonObject body, HNCallback<PageNewsInfoResp, HNError> callback) {
        int state = body.get("state").getAsInt();
        if (state != 100) {
            String info = body.get("info").getAsString();
            callback.onFail(new NoThrowError(state, info));
        } else {
            JsonElement infos = body.get("info");
            if (infos.isJsonNull()) {
                callback.onFail(new NoThrowError(-1, "info is null"));
            } else {
                // The page object is mapped in one pass, so any nested article list is filled
                // according to PageNewsInfoResp's own fields rather than element by element here.
                PageNewsInfoResp pageNewsInfoResp = (new Gson()).fromJson(infos.toString(), PageNewsInfoResp.class);
                callback.onSuccess(pageNewsInfoResp);
            }
        }
    }

    /**
     * Sends link and note and returns the server's info text as the result. Unlike the list
     * methods, a non-100 state with a JSON null info reports -1 with "info is null" instead of
     * failing while reading the message.
     */
    public void upShortVideo(String link, String note, final HNCallback<String, HNError> callback) {
        mService.upShortVideo(link, note).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        // On a failed state the info text, when present, becomes the error message
                        // and the state becomes the error code.
                        if (state != 100) {
                            JsonElement info = body.get("info");
                            if (info.isJsonNull()) {
                                callback.onFail(new NoThrowError(-1, "info is null"));
                            } else {
                                String infoResp = info.getAsString();
                                callback.onFail(new NoThrowError(state, infoResp));
                            }
                        } else {
                            // On success the result is the info string itself, not an object
                            // parsed from it.
                            JsonElement info = body.get("info");
                            if (info.isJsonNull()) {
                                callback.onFail(new NoThrowError(-1, "info is null"));
                            } else {
                                String infoResp = info.getAsString();
                                callback.onSuccess(infoResp);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取媒体号分类列表
     */
    public void getMediaCategoryList(int categoryTypeId, final HNCallback<List<NewsMediaCategoryResp>, HNError> callback) {
        // Parses info as a flat JSON array, as getNewsMoreCategoryList does. It yields
        // NewsMediaCategoryResp items in server order, and an empty array gives an empty list.
        mService.getMediaCategoryList(categoryTypeId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String info = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, info));
                        } else {
                            JsonElement infos = body.get("info");
                            if (infos.isJsonNull()) {
                                callback.onFail(new NoThrowError(-1, "info is null"));
                            } else {
                                JsonArray infosArray = infos.getAsJsonArray();
                                List<NewsMediaCategoryResp> list = new ArrayList<NewsMediaCategoryResp>();
                                for (JsonElement infoElement : infosArray) {
                                    NewsMediaCategoryResp categoryResp = (new Gson()).fromJson(infoElement.toString(), NewsMediaCategoryResp.class);
                                    list.add(categoryResp);
                                }
                                callback.onSuccess(list);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取分类下的媒体号列表
     */
    public void getClassifiedMediaList(int currentPage, String typeId, String areaId, int pageSize, final HNCallback<PageNewsMediaResp, HNError> callback) {

        // The wrapper takes currentPage first, while the service expects typeId, areaId, pageSize,
        // currentPage. On state 100 the info object maps to a single PageNewsMediaResp.
        mService.getClassifiedMediaList(typeId, areaId, pageSize, currentPage).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String info = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, info));
                        } else {
                            JsonElement infos = body.get("info");
                            if (infos.isJsonNull()) {
                                callback.onFail(new NoThrowError(-1, "info is null"));
                            } else {
                                PageNewsMediaResp pageNewsMediaResp = (new Gson()).fromJson(infos.toString(), PageNewsMediaResp.class);
                                callback.onSuccess(pageNewsMediaResp);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取特色专题专栏目页-文章列表
     */
    public void getSpecificList(int pageSize, int currentPage, final HNCallback<PageNewsSpecificResp, HNError> callback) {
        // The service arguments are currentPage then pageSize, the reverse of this method's
        // parameters. The info object maps to one PageNewsSpecificResp, as in
        // getRecommendNewsSpecificList.
        mService.getSpecificList(currentPage, pageSize).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String info = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, info));
                        } else {
                            JsonElement infos = body.get("info");
                            if (infos.isJsonNull()) {
                                callback.onFail(new NoThrowError(-1, "info is null"));
                            } else {
                                PageNewsSpecificResp pageNewsSpecificResp = (new Gson()).fromJson(infos.toString(), PageNewsSpecificResp.class);
                                callback.onSuccess(pageNewsSpecificResp);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Handles state and info the same way as upShortVideo. The info string is the result on state
     * 100 and the error message on any other state, and a JSON null info gives -1 in both cases.
     */
    public void concernMedia(String id, String sid, final HNCallback<String, HNError> callback) {

        mService.concernMedia(id, sid).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            JsonElement info = body.get("info");
                            if (info.isJsonNull()) {
                                callback.onFail(new NoThrowError(-1, "info is null"));
                            } else {
                                String infoResp = info.getAsString();
                                callback.onFail(new NoThrowError(state, infoResp));
                            }
                        } else {
                            JsonElement info = body.get("info");
                            if (info.isJsonNull()) {
                                callback.onFail(new NoThrowError(-1, "info is null"));
                            } else {
                                String infoResp = info.getAsString();
                                callback.onSuccess(infoResp);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * The reply body is a bare JSON array with no state envelope, so success depends only on the
     * HTTP status and a non-null body. Each element maps to one ImageAdResp, kept in server order.
     */
    public void getTopNewsBanner(int type, final HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getTopNewsBanner(type).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonArray infosArray = response.body();
                    // Only a missing body is an error here; an empty array gives an empty list
                    // through onSuccess.
                    if (infosArray == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        List<ImageAdResp> list = new ArrayList<ImageAdResp>();
                        for (JsonElement infoElement : infosArray) {
                            ImageAdResp categoryResp = (new Gson()).fromJson(infoElement.toString(), ImageAdResp.class);
                            list.add(categoryResp);
                        }
                        callback.onSuccess(list);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Parses the reply exactly as getTopNewsBanner does, but against a different service method.
     * Each array element becomes an ImageAdResp.
     */
    public void getSpecificNewsBanner(int type, final HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getSpecificNewsBanner(type).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonArray infosArray = response.body();
                    if (infosArray == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        List<ImageAdResp> list = new ArrayList<ImageAdResp>();
                        for (JsonElement infoElement : infosArray) {
                            ImageAdResp categoryResp = (new Gson()).fromJson(infoElement.toString(), ImageAdResp.class);
                            list.add(categoryResp);
                        }
                        callback.onSuccess(list);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Builds one NewsInfoResp from an ad payload by hand instead of with Gson. The class field
     * chooses the layout: class 1 with type pic gives a single image, and class 2 gives an image
     * group. Every other case succeeds with a null value, so callers must handle a null result.
     */
    public void getNewsRandomAds(int type, final HNCallback<NewsInfoResp, HNError> callback) {

        mService.getNewsRandomAds(type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {
                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String info = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, info));
                        } else {
                            JsonElement infos = body.get("info");
                            if (infos.isJsonNull()) {
                                callback.onFail(new NoThrowError(-1, "info is null"));
                            } else {
                                // class is read with getAsString, so a JSON number and a JSON
                                // string are both compared as text; for example, 1 and "1" both
                                // match "1".
                                String mclass = infos.getAsJsonObject().get("class").getAsString();
                                // type may be JSON null and is checked only when class is 1.
                                JsonElement adTypeElement = infos.getAsJsonObject().get("type");
                                NewsInfoResp newsInfoResp = new NewsInfoResp();
                                // The null test runs before getAsString on type, and the && stops
                                // at the first false check. A class 1 ad whose type is not pic
                                // falls to the final branch and succeeds with null.
                                if ("1".equals(mclass) && !adTypeElement.isJsonNull() && "pic".equals(adTypeElement.getAsString())) {
                                    // turl, href and advTitle become the image URL, the link and
                                    // the title of the single-image ad. All three are read as
                                    // strings.
                                    String imgUrl = infos.getAsJsonObject().get("turl").getAsString();
                                    String adUrl = infos.getAsJsonObject().get("href").getAsString();
                                    String adTitle = infos.getAsJsonObject().get("advTitle").getAsString();
                                    newsInfoResp.setSingleImageUrl(imgUrl);
                                    newsInfoResp.setTitle(adTitle);
                                    newsInfoResp.setUrl(adUrl);
                                    callback.onSuccess(newsInfoResp);
                                } else if ("2".equals(mclass)) {
                                    // For class 2, a JSON null list fails with -1. Otherwise
                                    // advTitle sets the title and each list item gives one image.
                                    JsonElement list = infos.getAsJsonObject().get("list");
                                    if (list.isJsonNull()) {
                                        callback.onFail(new NoThrowError(-1, "list is null"));
                                    } else {
                                        String adTitle = infos.getAsJsonObject().get("advTitle").getAsString();
                                        newsInfoResp.setTitle(adTitle);

                                        JsonArray listArray = list.getAsJsonArray();
                                        // The array is sized to the list, so index i holds the
                                        // i-th item. An empty list gives an empty array and leaves
                                        // the url unset.
                                        LifeNewsGroupImgResp[] imgs = new LifeNewsGroupImgResp[listArray.size()];
                                        for (int i = 0; i < listArray.size(); i++) {
                                            JsonObject imgObj = listArray.get(i).getAsJsonObject();
                                            // Each item must carry turl and link, which are read
                                            // as strings into the image's path and link.
                                            String imgpath = imgObj.get("turl").getAsString();
                                            String link = imgObj.get("link").getAsString();
                                            LifeNewsGroupImgResp img = new LifeNewsGroupImgResp();
                                            img.setPath(imgpath);
                                            img.setLink(link);
                                            imgs[i] = img;
                                            // the first image's link doubles as the ad's own url
                                            if (i == 0) {
                                                newsInfoResp.setUrl(link);
                                            }
                                        }
                                        // The filled array is attached as a whole after the loop,
                                        // and the result is then delivered through onSuccess.
                                        newsInfoResp.setGroupImgUrls(imgs);
                                        callback.onSuccess(newsInfoResp);
                                    }
                                } else {
                                    // Any other class, including a class 1 ad that is not a
                                    // picture, reports success with a null value rather than an
                                    // error, so callers must check for null.
                                    callback.onSuccess(null);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }
}
