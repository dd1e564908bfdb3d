/*
 * Shows the placeholder in the view at once, then downloads the named image through DownloaderTask
 * into a cache subfolder named after the lower-cased type, e.g. "user_icon". When the download
 * completes, the first file it returns is decoded and set on the view. Progress and cancel are
 * ignored, and an empty result or a file that does not decode leaves the placeholder in place.
 */
package com.lanretro.apps.controllers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lanretro.apps.activities.resource.ResourceContext;
import com.lanretro.apps.config.AppConfig;
import com.lanretro.apps.helper.api.service.DownloaderTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a placeholder at once and the fetched image once it has arrived.
 */
public class LazyImageController {

    public static void LazyLoadImage(final ImageView imageView, String imageName, ImageController.IMAGE_TYPE type,
                                     Drawable placeholder) {
        imageView.setImageDrawable(placeholder);

        // The user image base URL is used whatever type is passed.
        String baseUrl = AppConfig.AppUrls.IMAGE_USER;
        File folder = new File(ResourceContext.getContext().getCacheDir(), type.name().toLowerCase());
        // The mkdirs result is not checked; it does nothing when the folder already exists.
        folder.mkdirs();

        DownloaderTask downloaderTask = new DownloaderTask(folder.getAbsolutePath(), baseUrl, imageName);
        downloaderTask.setOnDownloadListener(new DownloaderTask.OnDownloadListener() {
            @Override
            public void onComplete(ArrayList<File> result) {
                // Only the first downloaded file is shown.
                if (!result.isEmpty()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(result.get(0).getAbsolutePath());
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onProgress(Integer progress) {
            }
        });
        downloaderTask.download();
    }
}
