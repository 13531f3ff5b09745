/*
 * Declares the asynchronous backend calls for an appliance id: the video location as a Uri and its
 * chapter list, both reported through APICallback.
 */
package com.ixretra.electroluxinstallerapp.backend.video;

import android.net.Uri;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;

import java.util.List;

public interface VideoService {
    void getVideoId(Long id, APICallback<Uri> callback);
    void getChapters(Long id, final APICallback<List<Appliance.Media.Chapter>> callback);
}
