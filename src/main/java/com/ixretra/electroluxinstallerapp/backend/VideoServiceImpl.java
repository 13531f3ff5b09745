/*
 * Looks up a product's video records in the local greenDAO database and fetches the linked content
 * through APIManager. getChapters picks the record marked YOUTUBE_CHAPTERS, downloads its file and
 * parses the JSON into a chapter list; getVideoId picks the record marked YOUTUBE and parses the
 * downloaded text as a Uri. Both report through an APICallback: at once with a failure when there
 * is no DAO session or no matching row, otherwise from Retrofit's asynchronous callbacks.
 */
package com.ixretra.electroluxinstallerapp.backend;

import android.net.Uri;

import com.ixretra.electroluxinstallerapp.backend.model.db.DaoSession;
import com.ixretra.electroluxinstallerapp.backend.model.db.Video;
import com.ixretra.electroluxinstallerapp.backend.model.db.VideoDao;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.video.VideoService;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoServiceImpl implements VideoService {
    /**
     * Values matched against the Video Resolution column to pick which record to use.
     */
    private static final String YOUTUBE_CHAPTERS = "YouTube_Chapters";
    private static final String YOUTUBE = "YouTube";

    @Override
    public void getChapters(Long productId, final APICallback<List<Appliance.Media.Chapter>> callback) {
        DaoSession daoSession = APIManager.getInstance().getDaoSession();
        // Without a DAO session there is nothing to query, so the caller is told at once with the
        // same failure text as an empty result.
        if (daoSession == null) {
            callback.onFailure("NO_CHAPTERS");
            return;
        }
        QueryBuilder<Video> builder = daoSession.getVideoDao().queryBuilder();
        // Both conditions must hold, so a product with only a YOUTUBE row yields no chapters.
        builder.where(VideoDao.Properties.ProductId.eq(productId), VideoDao.Properties.Resolution.eq(YOUTUBE_CHAPTERS));
        List<Video> video = builder.list();

        if (video.isEmpty()) {
            callback.onFailure("NO_CHAPTERS");
            return;
        }

        // When several rows match, only the first in list order is used.
        String file = video.get(0).getFile();
        Call<ResponseBody> call = APIManager.getInstance().getContent(file, true);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-success reply passes the server's error body text to the caller.
                    if (!response.isSuccessful()) {
                        callback.onFailure(response.errorBody().string());
                        return;
                    }
                    String source = response.body().string();
                    // The body is read fully into a string before parsing, and the list type comes
                    // from DataConverter.chapterListToken.
                    List<Appliance.Media.Chapter> chapters = DataConverter.fromJson(source, DataConverter.chapterListToken.getType());
                    callback.onSuccess(chapters);
                } catch (IOException e) {
                    // Reading either body can throw IOException; its message becomes the failure
                    // text.
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network-level failures such as no connection arrive here instead of onResponse.
                callback.onFailure(t.getMessage());
            }
        });
    }

    @Override
    public void getVideoId(Long productId, final APICallback<Uri> callback) {
        DaoSession daoSession = APIManager.getInstance().getDaoSession();
        if (daoSession == null) {
            // Both early failures report an empty message, so callers cannot tell a missing
            // session from a missing row.
            callback.onFailure("");
            return;
        }
        QueryBuilder<Video> builder = daoSession.getVideoDao().queryBuilder();
        builder.where(VideoDao.Properties.ProductId.eq(productId), VideoDao.Properties.Resolution.eq(YOUTUBE));
        List<Video> video = builder.list();

        if (video.isEmpty()) {
            callback.onFailure("");
            return;
        }

        String file = video.get(0).getFile();
        // Unlike getChapters, this passes false as the second argument to getContent.
        Call<ResponseBody> call = APIManager.getInstance().getContent(file, false);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (!response.isSuccessful()) {
                        callback.onFailure(response.errorBody().string());
                        return;
                    }
                    String source = response.body().string();
                    // The whole response body is taken as the URI text.
                    Uri uri = Uri.parse(source);
                    callback.onSuccess(uri);
                } catch (IOException e) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }
}
