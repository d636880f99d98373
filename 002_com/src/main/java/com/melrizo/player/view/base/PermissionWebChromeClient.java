package com.melrizo.player.view.base;

import android.Manifest;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.melrizo.player.view.base.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionWebChromeClient extends WebChromeClient {

    /**
     * Audio capture maps to RECORD_AUDIO and video capture to CAMERA. Other resources are dropped,
     * and null input gives an empty array.
     */
    private String[] toAndroidPermissions(String[] webResources) {
        List<String> perms = new ArrayList<>();
        if (webResources != null) {
            for (String r : webResources) {
                if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(r)) {
                    perms.add(Manifest.permission.RECORD_AUDIO);
                } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(r)) {
                    perms.add(Manifest.permission.CAMERA);
                }
            }
        }
        String[] arr = new String[perms.size()];
        perms.toArray(arr);
        return arr;
    }

    /**
     * Grants the page's capture request when the matching Android permissions are already
     * granted. Otherwise the missing permissions are requested and the page's request is denied;
     * a request without any audio/video capture resource is denied as well.
     */
    protected void handlePermissionRequest(PermissionActivity activity, PermissionRequest request) {
        String[] webPermissions = request.getResources();
        String[] androidPermissions = toAndroidPermissions(webPermissions);
        // A request with missing permissions is denied at once; the page has to ask again after
        // the user grants them. A grant passes back exactly the resources the page requested.
        if (androidPermissions.length > 0 && activity.ensurePermissions(androidPermissions)) {
            request.grant(webPermissions);
        } else {
            request.deny();
        }
    }
}
