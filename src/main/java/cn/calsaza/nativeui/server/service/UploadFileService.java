/*
 * Retrofit interface for multipart uploads to one endpoint, where the path's fixed filetype query
 * picks the media kind and the @Query arguments are appended to it. Each call returns a Call whose
 * body Gson parses into a JsonObject.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UploadFileService {

    @Multipart
    @POST("/include/upload.inc.php?filetype=image")
    Call<JsonObject> uploadImage(@Part MultipartBody.Part file, @Query("mod") String module, @Query("type") String type);

    @Multipart
    @POST("/include/upload.inc.php?filetype=video")
    Call<JsonObject> uploadVideo(@Part MultipartBody.Part file, @Query("mod") String module);

    @Multipart
    @POST("/include/upload.inc.php?filetype=audio")
    Call<JsonObject> uploadAudio(@Part MultipartBody.Part file, @Query("mod") String module);

    /**
     * Overload of uploadVideo that also sends the "chunk" and "chunks" query values alongside the
     * file part.
     */
    @Multipart
    @POST("/include/upload.inc.php?filetype=video")
    Call<JsonObject> uploadVideo(@Part MultipartBody.Part file, @Query("mod") String module, @Query("chunk") int crunk, @Query("chunks") int chunks);

    /**
     * Same audio upload, with app=1 added to the fixed query.
     */
    @Multipart
    @POST("/include/upload.inc.php?filetype=audio&app=1")
    Call<JsonObject> uploadDatingAuthAudio(@Part MultipartBody.Part file, @Query("mod") String module);
}
