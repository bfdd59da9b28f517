/*
 * Loads a post home screen's data from a server and hands each result to an HNCallback: top
 * banners, navigation entries, post counts, three paged post lists and a sign-in link. Each public
 * method enqueues one asynchronous Retrofit call on the shared service proxy and returns at once;
 * the outcome arrives later through callback.onSuccess or callback.onFail. Every response passes
 * the same ordered gate before anything is parsed: HTTP success, non-null body, a state of 100 and
 * a non-null info field. Only then does each method run its own Gson parse of info. Network and
 * conversion errors reach onFailure and are wrapped as NoThrowError.
 */
package cn.calsaza.nativeui.server.client;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PagePostInfoResp;
import cn.calsaza.nativeui.server.resp.PostCountResp;
import cn.calsaza.nativeui.server.service.PostHomeService;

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
 * The only field the request methods share is the service proxy, so several requests may be in
 * flight at once. Their callbacks fire in the order the server answers, not the order the methods
 * were called.
 */
public class PostHomeClientFactory extends BaseServerClient {
    public final String TAG = PostHomeClientFactory.class.getSimpleName();

    /**
     * Retrofit proxy made once in the constructor from the inherited createRetrofit(). Every
     * request method below goes through it.
     */
    private PostHomeService mService;

    /**
     * Retrofit.create only builds a proxy; nothing is sent over the network until a method below
     * enqueues a call.
     */
    public PostHomeClientFactory() {
        mService = createRetrofit().create(PostHomeService.class);
    }

    /**
     * Succeeds with the array found at info.list, one ImageAdResp per element, in server order. An
     * empty array still succeeds, with an empty list; on success the list is never null.
     */
    public void getTopBannerList(int cityId, HNCallback<List<ImageAdResp>, HNError> callback){
        mService.getTopBannerList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful is true only for HTTP 2xx. For example, a 404 reports
                // NoThrowError(404, <HTTP reason>) and the body is never read.
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }
                // body() is null when the converter produced nothing, for example an empty 2xx
                // reply. The code -1 marks these client-side checks apart from HTTP and server
                // codes.
                JsonObject jsonObject=response.body();
                if (jsonObject==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }
                // The body must carry a numeric state, and only 100 counts as success. Any other
                // value becomes the error code, with info read as the message, so
                // {"state":5,"info":"x"} yields NoThrowError(5,"x"); on this path info must be a
                // string.
                int state=jsonObject.get("state").getAsInt();
                if (state!=100){
                    String message=jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state,message));
                    return;
                }
                // isJsonNull catches an explicit "info": null. The key itself must be present,
                // because get returns Java null for a missing key.
                JsonElement infoJson=jsonObject.get("info");
                if (infoJson.isJsonNull()){
                    callback.onFail(new NoThrowError(-1,"info is null"));
                    return;
                }
                // Here info must be an object that wraps the array under "list". For example,
                // {"info":{"list":[{...},{...}]}} gives a two-item result.
                JsonElement listJson=infoJson.getAsJsonObject().get("list");
                if (listJson.isJsonNull()){
                    callback.onFail(new NoThrowError(-1,"list is null"));
                    return;
                }
                JsonArray listArray=listJson.getAsJsonArray();
                List<ImageAdResp> imageAdRespList=new ArrayList<>();
                // Each element is turned back into text and parsed by a fresh Gson into
                // ImageAdResp. JSON keys with no matching field are ignored.
                for (JsonElement element:listArray) {
                    ImageAdResp imageAdResp=new Gson().fromJson(element.toString(),ImageAdResp.class);
                    imageAdRespList.add(imageAdResp);
                }
                callback.onSuccess(imageAdRespList);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures such as no connection or a timeout land here, as do body
                // conversion errors. The Throwable is carried inside NoThrowError rather than
                // thrown.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Unlike the banner call, info must itself be the JSON array, with no "list" wrapper around
     * it.
     */
    public void getFuncNavList(HNCallback<List<NavFuncResp>,HNError> callback){
        mService.getFuncNavList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }
                JsonObject jsonObject=response.body();
                if (jsonObject==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }
                int state=jsonObject.get("state").getAsInt();
                if (state!=100){
                    String message=jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state,message));
                    return;
                }
                JsonElement infoJson=jsonObject.get("info");
                if (infoJson.isJsonNull()){
                    callback.onFail(new NoThrowError(-1,"info is null"));
                    return;
                }
                // An empty info array gives an empty list, which is still passed to onSuccess.
                JsonArray infoArray=infoJson.getAsJsonArray();
                List<NavFuncResp> navFuncRespList=new ArrayList<>();
                for (JsonElement element:infoArray) {
                    NavFuncResp navFuncResp=new Gson().fromJson(element.toString(),NavFuncResp.class);
                    navFuncRespList.add(navFuncResp);
                }
                callback.onSuccess(navFuncRespList);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Here info is a single object, mapped directly onto PostCountResp instead of a list.
     */
    public void getPostCountInfo(int cityId,HNCallback<PostCountResp,HNError> callback){
        mService.getPostCountInfo(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                JsonObject jsonObject=response.body();
                if (jsonObject==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }
                int state=jsonObject.get("state").getAsInt();
                if (state!=100){
                    String message=jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state,message));
                    return;
                }
                JsonElement jsonElement=jsonObject.get("info");
                if (jsonElement.isJsonNull()){
                    callback.onFail(new NoThrowError(-1,"info is null"));
                    return;
                }
                // The whole info object is rendered to a string and parsed at once, so every
                // PostCountResp field comes from the keys of that one object.
                PostCountResp postCountResp=new Gson().fromJson(jsonElement.toString(),PostCountResp.class);
                callback.onSuccess(postCountResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * cityId and pageSize go to the service unchanged; no range check happens here.
     */
    public void getRecommendTopList(int cityId,int pageSize,HNCallback<PagePostInfoResp,HNError> callback){
        mService.getRecommendTopList(cityId, pageSize).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject>   response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }
                JsonObject jsonObject=response.body();
                if (jsonObject==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }
                int state=jsonObject.get("state").getAsInt();
                if (state!=100){
                    String message=jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state,message));
                    return;
                }
                JsonElement jsonElement=jsonObject.get("info");
                if (jsonElement.isJsonNull()){
                    callback.onFail(new NoThrowError(-1,"info is null"));
                    return;
                }
                // The whole info object becomes one PagePostInfoResp. The same parse serves the
                // three paged methods below, which differ only in the service endpoint they call.
                PagePostInfoResp  pagePostInfoResp=new Gson().fromJson(jsonElement.toString(),PagePostInfoResp.class);
                callback.onSuccess(pagePostInfoResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

   /**
    * Same flow and result type as getRecommendTopList, fed by the service's getNewestPostList.
    */
   public void getNewestPostList(int cityId,int pageSize,HNCallback<PagePostInfoResp,HNError> callback){
       mService.getNewestPostList(cityId, pageSize).enqueue(new Callback<JsonObject>() {
           @Override
           public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
               if (!response.isSuccessful()){
                   callback.onFail(new NoThrowError(response.code(),response.message()));
                   return;
               }
               JsonObject jsonObject=response.body();
               if (jsonObject==null){
                   callback.onFail(new NoThrowError(-1,"body is null"));
                   return;
               }
               int state=jsonObject.get("state").getAsInt();
               if (state!=100){
                   String message=jsonObject.get("info").getAsString();
                   callback.onFail(new NoThrowError(state,message));
                   return;
               }
               JsonElement jsonElement=jsonObject.get("info");
               if (jsonElement.isJsonNull()){
                   callback.onFail(new NoThrowError(-1,"info is null"));
                   return;
               }
               PagePostInfoResp pagePostInfoResp=new Gson().fromJson(jsonElement.toString(),PagePostInfoResp.class);
               callback.onSuccess(pagePostInfoResp);
           }

           @Override
           public void onFailure(Call<JsonObject> call, Throwable t) {
               callback.onFail(new NoThrowError(t));
           }
       });
   }

   /**
    * Same flow as getRecommendTopList; only the endpoint differs.
    */
   public void getImagePostList(int cityId,int pageSize,HNCallback<PagePostInfoResp,HNError> callback){
       mService.getImagePostList(cityId, pageSize).enqueue(new Callback<JsonObject>() {
           @Override
           public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
               if (!response.isSuccessful()){
                   callback.onFail(new NoThrowError(response.code(),response.message()));
                   return;
               }
               JsonObject jsonObject=response.body();
               if (jsonObject==null){
                   callback.onFail(new NoThrowError(-1,"body is null"));
                   return;
               }
               int state=jsonObject.get("state").getAsInt();
               if (state!=100){
                   String message=jsonObject.get("info").getAsString();
                   callback.onFail(new NoThrowError(state,message));
                   return;
               }
               JsonElement jsonElement=jsonObject.get("info");
               if (jsonElement.isJsonNull()){
                   callback.onFail(new NoThrowError(-1,"info is null"));
                   return;
               }
               PagePostInfoResp pagePostInfoResp=new Gson().fromJson(jsonElement.toString(),PagePostInfoResp.class);
               callback.onSuccess(pagePostInfoResp);
           }

           @Override
           public void onFailure(Call<JsonObject> call, Throwable t) {
               callback.onFail(new NoThrowError(t));
           }
       });
   }

   /**
    * Same as the other paged post lists, calling getVideoPostList with cityId and pageSize.
    */
   public void getVideoPostList(int cityId,int pageSize,HNCallback<PagePostInfoResp,HNError> callback){
        mService.getVideoPostList(cityId,pageSize).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }
                JsonObject jsonObject=response.body();
                if (jsonObject==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }
                int state=jsonObject.get("state").getAsInt();
                if (state!=100){
                    String message=jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state,message));
                    return;
                }
                JsonElement jsonElement=jsonObject.get("info");
                if (jsonElement.isJsonNull()){
                    callback.onFail(new NoThrowError(-1,"info is null"));
                    return;
                }
                PagePostInfoResp pagePostInfoResp=new Gson().fromJson(jsonElement.toString(),PagePostInfoResp.class);
                callback.onSuccess(pagePostInfoResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
   }

   /**
    * Succeeds with the plain string at info.url rather than a parsed object.
    */
   public void getSignInUrl(HNCallback<String,HNError> callback){
       mService.getSignInUrl().enqueue(new Callback<JsonObject>() {
           @Override
           public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
               if (!response.isSuccessful()){
                   callback.onFail(new NoThrowError(response.code(),response.message()));
                   return;
               }
               JsonObject jsonObject=response.body();
               if (jsonObject==null){
                   callback.onFail(new NoThrowError(-1,"body is null"));
                   return;
               }
               int state=jsonObject.get("state").getAsInt();
               if (state!=100){
                   String message=jsonObject.get("info").getAsString();
                   callback.onFail(new NoThrowError(state,message));
                   return;
               }
               JsonElement infoJson=jsonObject.get("info");
               if (infoJson.isJsonNull()){
                   callback.onFail(new NoThrowError(-1,"info is null"));
                   return;
               }
               // There is no null check at this level, so info must be an object whose "url" key
               // is present and holds a string.
               JsonElement urlJson=infoJson.getAsJsonObject().get("url");
               String url=urlJson.getAsString();
               callback.onSuccess(url);
           }

           @Override
           public void onFailure(Call<JsonObject> call, Throwable t) {
               callback.onFail(new NoThrowError(t));
           }
       });
   }


}
