/*
 * Declares the asynchronous video lookups for an appliance id: a video id as a string and the
 * chapter list, each delivered through an APICallback.
 */
package com.ixretra.electroluxinstallerapp.backend.video;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;

import java.util.List;

public interface VideoDataSource {
    void getVideoId(Long id, APICallback<String> callback);
    void getChapters(Long id, APICallback<List<Appliance.Media.Chapter>> callback);
}
