/*
 * Adapts a VideoService into a VideoDataSource that is kept as a single process-wide instance.
 * getVideoId turns the service's Uri into its first path segment. getChapters first asks the
 * service for the video Uri, and only when that succeeds does it ask for the chapters. A
 * NO_CHAPTERS failure is replaced by one default chapter; any other failure is passed on.
 */
package com.ixretra.electroluxinstallerapp.backend.video;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;

import java.util.ArrayList;
import java.util.List;

public class VideoRepository implements VideoDataSource {
    private final VideoService service;
    private static VideoRepository _instance = null;

    private VideoRepository(VideoService service) {
        this.service = service;
    }

    /**
     * The service passed on the first call is kept from then on; later calls return the same
     * instance and do not use their argument. synchronized keeps two concurrent first calls from
     * building two instances.
     */
    public static synchronized VideoRepository getInstance(@NonNull VideoService videoService) {
        if (_instance == null) {
            _instance = new VideoRepository(videoService);
        }
        return _instance;
    }

    @Override
    public void getVideoId(Long id, final APICallback<String> callback) {
        service.getVideoId(id, new APICallback<Uri>() {
            @Override
            public void onSuccess(Uri response) {
                // The id is the first path segment, so a Uri whose path is /123/abc yields 123.
                List<String> segments = response.getPathSegments();
                // A Uri with no path segments has no id to extract, so the caller receives a
                // failure instead.
                if (segments.isEmpty()) {
                    callback.onFailure("");
                } else {
                    callback.onSuccess(segments.get(0));
                }
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void getChapters(final Long id, final APICallback<List<Appliance.Media.Chapter>> callback) {
        // The returned Uri is not used here; the chapter request is made only after this lookup
        // succeeds.
        service.getVideoId(id, new APICallback<Uri>() {
            @Override
            public void onSuccess(Uri response) {
                service.getChapters(id, new APICallback<List<Appliance.Media.Chapter>>() {
                    @Override
                    public void onSuccess(List<Appliance.Media.Chapter> response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(String error) {
                        // A NO_CHAPTERS error is turned into a successful result: a one-entry list
                        // with a chapter at time 0, titled by the product_cell_video string, so
                        // the caller still has a chapter to show.
                        if ("NO_CHAPTERS".equals(error)) {
                            Appliance.Media.Chapter defaultChapter = new Appliance.Media.Chapter();
                            defaultChapter.time = 0;
                            defaultChapter.title = App.getInstance().getString(R.string.product_cell_video);
                            List<Appliance.Media.Chapter> defaultChapters = new ArrayList<>();
                            defaultChapters.add(defaultChapter);
                            callback.onSuccess(defaultChapters);
                        } else {
                            callback.onFailure(error);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure(error);
            }
        });
    }
}
