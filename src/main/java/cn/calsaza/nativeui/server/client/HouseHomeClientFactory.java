/*
 * Wraps a Retrofit service whose calls each return a raw JSON object, and turns each reply into a
 * list of typed response objects handed to an HNCallback. Each fetch method enqueues one call and,
 * when it completes, runs the same checks in order: HTTP success, a non-null body, an envelope
 * "state" equal to 100, a non-null "info", and for some endpoints a non-null "list" inside info.
 * The first check that fails reports a NoThrowError and stops, so the callback gets exactly one
 * onFail or onSuccess per call. Two payload shapes are handled: for module, area, price range,
 * room, more-module and menu lists "info" itself is the array, while the other endpoints nest the
 * array at info.list. The only shared state is mService, built once in the constructor from the
 * base class's Retrofit instance.
 */
package cn.calsaza.nativeui.server.client;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.EstateIntermediaryResp;
import cn.calsaza.nativeui.server.resp.EstateManagerResp;
import cn.calsaza.nativeui.server.resp.EstateNewsResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HouseActivityResp;
import cn.calsaza.nativeui.server.resp.HouseCategoryResp;
import cn.calsaza.nativeui.server.resp.HouseMenuResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.nativeui.server.service.HouseHomeService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HouseHomeClientFactory extends BaseServerClient {

    /**
     * Holds the class's simple name; as an instance field, each client carries its own copy.
     */
    public final String TAG = HouseHomeClientFactory.class.getSimpleName();
    /**
     * Retrofit-generated implementation of HouseHomeService, assigned once in the constructor and
     * used by every fetch method to create its call.
     */
    private HouseHomeService mService;

    /**
     * Builds a Retrofit instance through the base class's createRetrofit and generates the service
     * proxy from it, so each factory owns its own proxy and every fetch method depends on this
     * having run.
     */
    public HouseHomeClientFactory() {
        Retrofit retrofit = createRetrofit();
        mService = retrofit.create(HouseHomeService.class);
    }


    /**
     * Fetches image ads for the given type, which goes to the service unchanged; the outcome
     * reaches the caller only through callback, either onSuccess with the parsed list or onFail
     * with a NoThrowError.
     */
    public void getTopBanner(int type, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // enqueue sends the request asynchronously, so this method returns before either callback
        // branch fires.
        mService.getTopBanner(type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx HTTP status is reported with the HTTP code and message before the body
                // is looked at, e.g. a 404 reply becomes NoThrowError(404, message).
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                // Retrofit gives a null body for a successful reply with no content; -1 marks this
                // client-side failure, apart from HTTP and state codes.
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                // "state" is read as an int and any value other than 100 is a failure; "info" is
                // then read as a string and used as the error text, e.g. {"state":200,"info":"x"}
                // gives NoThrowError(200, "x").
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                // On the success path the same "info" key carries the payload instead of a
                // message.
                JsonElement infoElement = resp.get("info");
                // isJsonNull catches an explicit JSON null, which getAsJsonObject could not turn
                // into an object.
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // This endpoint nests the array at info.list, unlike getHouseModuleList, which
                // reads info itself as the array.
                JsonObject info = infoElement.getAsJsonObject();
                JsonElement listElement = info.get("list");
                if (listElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                // An empty array yields an empty list passed to onSuccess, not a failure.
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<ImageAdResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    // Each element is written back to a JSON string and parsed by a fresh Gson
                    // into ImageAdResp; a JSON null element parses to null and is added as is.
                    ImageAdResp resp1 = new Gson().fromJson(jsonElement.toString(), ImageAdResp.class);
                    list.add(resp1);
                }
                // The list keeps the server's array order, e.g. [a, b] gives a list holding a then
                // b.
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion errors reach this branch with no Response at all; the
                // Throwable is wrapped whole.
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * Fetches the module list with no parameters and parses it into FuncResp objects through the
     * same check chain as getTopBanner.
     */
    public void getHouseModuleList(@NonNull HNCallback<List<FuncResp>, HNError> callback) {
        mService.getHouseModuleList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoElement = resp.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // Here "info" itself is the array, so a body like
                // {"state":100,"info":[{...},{...}]} yields two FuncResp entries without any
                // "list" lookup.
                JsonArray jsonArray = infoElement.getAsJsonArray();
                List<FuncResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    // A new Gson per element means no parser state is carried between items.
                    FuncResp resp1 = new Gson().fromJson(jsonElement.toString(), FuncResp.class);
                    list.add(resp1);
                }
                // Reached only after every element was parsed; an empty info array still counts as
                // success.
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * Loads top news items for the given type into TopNewsResp objects, using the nested info.list
     * shape.
     */
    public void getHouseTopNewsList(int type, @NonNull HNCallback<List<TopNewsResp>, HNError> callback) {
        mService.getHouseTopNewsList(type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }

                // The "info" key read for the error text above is read again here, now as the
                // payload container.
                JsonElement infoElement = resp.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                JsonObject info = infoElement.getAsJsonObject();
                JsonElement listElement = info.get("list");
                // An explicit null list is a failure with code -1, while an empty list is not.
                if (listElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                // For {"state":100,"info":{"list":[{...}]}} this array has one element, so
                // onSuccess gets a one-item list.
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<TopNewsResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    TopNewsResp respTopNews = new Gson().fromJson(jsonElement.toString(), TopNewsResp.class);
                    list.add(respTopNews);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The same wrapper as the other endpoints, so callers handle transport errors the
                // same way everywhere.
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * Loads area categories for the given type; it shares HouseCategoryResp with getPriceRangeList
     * and getHouseRoomList, so the three deliver the same list type and differ only in the service
     * call made.
     */
    public void getAreaList(int type, @NonNull HNCallback<List<HouseCategoryResp>, HNError> callback) {
        mService.getAreaList(type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoElement = resp.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // The flat shape: info is the array of categories, with no nested "list".
                JsonArray jsonArray = infoElement.getAsJsonArray();
                List<HouseCategoryResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    // Each category object maps to one HouseCategoryResp in array order.
                    HouseCategoryResp respCategory = new Gson().fromJson(jsonElement.toString(), HouseCategoryResp.class);
                    list.add(respCategory);
                }
                // The finished list is handed over only after the whole array is parsed, so the
                // callback never sees a partial list.
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * Loads price range categories for the given type, parsed like getAreaList from a flat info
     * array.
     */
    public void getPriceRangeList(int type, @NonNull HNCallback<List<HouseCategoryResp>, HNError> callback) {
        mService.getPriceRangeList(type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoElement = resp.get("info");
                // -1 is used for every client-side check, so callers can tell these apart from
                // HTTP codes and server states only by the message text.
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // A reply whose info array holds three entries produces a three-item list.
                JsonArray jsonArray = infoElement.getAsJsonArray();
                List<HouseCategoryResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    HouseCategoryResp respCategory = new Gson().fromJson(jsonElement.toString(), HouseCategoryResp.class);
                    list.add(respCategory);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Wraps the Throwable so the caller receives an HNError here as well as on the
                // parsing path.
                callback.onFail(new NoThrowError(t));

            }
        });

    }


    /**
     * Loads room categories for the given type, parsed into HouseCategoryResp from a flat info
     * array.
     */
    public void getHouseRoomList(int type, @NonNull HNCallback<List<HouseCategoryResp>, HNError> callback) {
        mService.getHouseRoomList(type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoElement = resp.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // Same flat shape as getAreaList and getPriceRangeList.
                JsonArray jsonArray = infoElement.getAsJsonArray();
                List<HouseCategoryResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    HouseCategoryResp categoryResp = new Gson().fromJson(jsonElement.toString(), HouseCategoryResp.class);
                    list.add(categoryResp);
                }
                // Success is reported only once, after the loop, so a caller never gets more than
                // one result for a single request.
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Calls the service's getFourAds for the given type and, like getTopBanner, returns
     * ImageAdResp items, so both lists can feed the same ad consumer.
     */
    public void getFourAdsList(int type, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getFourAds(type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoElement = resp.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                JsonObject info = infoElement.getAsJsonObject();
                JsonElement listElement = info.get("list");
                if (listElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                // The array at info.list is taken as is; its length sets the list size and is not
                // checked here.
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<ImageAdResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    ImageAdResp categoryResp = new Gson().fromJson(jsonElement.toString(), ImageAdResp.class);
                    list.add(categoryResp);
                }
                // An empty list still counts as success.
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * Loads estate managers for the given type into EstateManagerResp objects, using the nested
     * info.list shape.
     */
    public void getManagerList(int type, @NonNull HNCallback<List<EstateManagerResp>, HNError> callback) {
        mService.getManagerList(type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoElement = resp.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // Unlike the flat endpoints, info must be an object holding "list".
                JsonObject info = infoElement.getAsJsonObject();
                JsonElement listElement = info.get("list");
                if (listElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<EstateManagerResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    // One EstateManagerResp per array element, kept in server order.
                    EstateManagerResp categoryResp = new Gson().fromJson(jsonElement.toString(), EstateManagerResp.class);
                    list.add(categoryResp);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads house activities for the given type into HouseActivityResp objects, using the nested
     * info.list shape.
     */
    public void getHouseActivityList(int type, @NonNull HNCallback<List<HouseActivityResp>, HNError> callback) {
        mService.getHouseActivityList(type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoElement = resp.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                JsonObject info = infoElement.getAsJsonObject();
                JsonElement listElement = info.get("list");
                // A list that is explicitly null stops here with "list is null" and code -1.
                if (listElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<HouseActivityResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    // Each element is re-parsed from its own JSON text into HouseActivityResp.
                    HouseActivityResp categoryResp = new Gson().fromJson(jsonElement.toString(), HouseActivityResp.class);
                    list.add(categoryResp);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * Loads recommended new estates; flag is passed unchanged to getNewHouseList, and items parse
     * into EstateRecommendResp from info.list.
     */
    public void getNewHouseList(int flag, @NonNull HNCallback<List<EstateRecommendResp>, HNError> callback) {
        mService.getNewHouseList(flag).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                // A non-100 state such as 101 yields NoThrowError(101, info text), with no attempt
                // to parse a list.
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoElement = resp.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                JsonObject info = infoElement.getAsJsonObject();
                JsonElement listElement = info.get("list");
                if (listElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<EstateRecommendResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    // One EstateRecommendResp per array element, in server order.
                    EstateRecommendResp categoryResp = new Gson().fromJson(jsonElement.toString(), EstateRecommendResp.class);
                    list.add(categoryResp);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * Loads estate intermediaries for the given flag into EstateIntermediaryResp objects from
     * info.list.
     */
    public void getEstateIntermediaryList(int flag, @NonNull HNCallback<List<EstateIntermediaryResp>, HNError> callback) {
        mService.getEstateIntermediaryList(flag).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoElement = resp.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // Info must be an object here, because the array sits under its "list" key.
                JsonObject info = infoElement.getAsJsonObject();
                JsonElement listElement = info.get("list");
                if (listElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<EstateIntermediaryResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    // A JSON null in the array becomes a null entry in the list.
                    EstateIntermediaryResp categoryResp = new Gson().fromJson(jsonElement.toString(), EstateIntermediaryResp.class);
                    list.add(categoryResp);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));

            }
        });
    }

    /**
     * Loads estate news for the given flag into EstateNewsResp objects from info.list.
     */
    public void getEstateNewsList(int flag, @NonNull HNCallback<List<EstateNewsResp>, HNError> callback) {
        mService.getEstateNewsList(flag).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoElement = resp.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                JsonObject info = infoElement.getAsJsonObject();
                JsonElement listElement = info.get("list");
                if (listElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                // Two items under info.list give a two-item list in the same order.
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<EstateNewsResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    EstateNewsResp categoryResp = new Gson().fromJson(jsonElement.toString(), EstateNewsResp.class);
                    list.add(categoryResp);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Every failure branch, this one included, ends the request, so the caller sees no
                // later success.
                callback.onFail(new NoThrowError(t));

            }
        });
    }

    /**
     * Fetches the extra module list with no parameters and parses the flat info array into
     * MoreModuleResp objects.
     */
    public void getMoreModuleList(HNCallback<List<MoreModuleResp>, HNError> callback) {
        mService.getMoreModuleList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoElement = resp.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }

                // Info itself is the array here, as for getHouseModuleList.
                JsonArray jsonArray = infoElement.getAsJsonArray();
                List<MoreModuleResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    MoreModuleResp categoryResp = new Gson().fromJson(jsonElement.toString(), MoreModuleResp.class);
                    list.add(categoryResp);
                }
                // An empty info array produces an empty list, still reported as success.
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the house menu with no parameters and parses the flat info array into HouseMenuResp
     * objects.
     */
    public void getHouseMenuList(HNCallback<List<HouseMenuResp>, HNError> callback) {
        mService.getHouseMenuList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject resp = response.body();
                if (resp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = resp.get("state").getAsInt();
                if (state != 100) {
                    String info = resp.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoElement = resp.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }

                // Flat shape: every element of info becomes one menu entry, e.g. three elements
                // give three HouseMenuResp items.
                JsonArray jsonArray = infoElement.getAsJsonArray();
                List<HouseMenuResp> list = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    HouseMenuResp categoryResp = new Gson().fromJson(jsonElement.toString(), HouseMenuResp.class);
                    list.add(categoryResp);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport errors end this request through onFail, so a caller waiting on the
                // menu gets either the list or an error.
                callback.onFail(new NoThrowError(t));

            }
        });

    }
}
