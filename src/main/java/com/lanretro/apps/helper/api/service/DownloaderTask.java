/*
 * Downloads a list of files from a common base URL into one destination directory on a background
 * AsyncTask, sending the user token as a bearer authorization header with each request. The
 * constructor packs the path, the base URL and the file names into one parameter array, which
 * download and downloadSynchronous pass to the task. An optional OnDownloadListener receives
 * progress, cancel and completion calls. setOnDownloadListener has to be called before either
 * download method, because it replaces the task instance they execute.
 */
package com.lanretro.apps.helper.api.service;

import android.os.AsyncTask;

import com.lanretro.apps.config.Configurations;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class DownloaderTask {

    OnDownloadListener onDownloadListener = null;
    DownloadFilesTask downloadFilesTask = new DownloadFilesTask(onDownloadListener);

    String[] parameter;

    public DownloaderTask(String destinationPath, String baseUrl, String... fileNames) {
        parameter = new String[2 + fileNames.length];
        parameter[0] = destinationPath;
        parameter[1] = baseUrl;
        System.arraycopy(fileNames, 0, parameter, 2, fileNames.length);
    }

    public void download() {
        // An AsyncTask instance executes only once, so a second call to download or
        // downloadSynchronous throws IllegalStateException unless setOnDownloadListener has
        // created a fresh task in between.
        downloadFilesTask.execute(parameter);
    }

    public ArrayList<File> downloadSynchronous() throws ExecutionException, InterruptedException {
        // Blocks the caller until the background work ends and returns the files that downloaded.
        return downloadFilesTask.execute(parameter).get();
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        downloadFilesTask = new DownloadFilesTask(this.onDownloadListener);
    }

    private class DownloadFilesTask extends AsyncTask<String, Integer, ArrayList<File>> {
        private static final String LOG_TAG = "DownloadFilesTask";
        OnDownloadListener downloadNotifier;


        public DownloadFilesTask(OnDownloadListener callbackNotifier) {
            downloadNotifier = callbackNotifier;
        }

        @Override
        protected ArrayList<File> doInBackground(String... path_url_names) {
            ArrayList<File> fileList = new ArrayList<>();

            if (path_url_names.length > 2) {
                String destinationPath = path_url_names[0];
                String srcUrl = path_url_names[1];
                String[] srcFilenames = new String[path_url_names.length - 2];
                int count = srcFilenames.length;
                System.arraycopy(path_url_names, 2, srcFilenames, 0, path_url_names.length - 2);


                for (int i = 0; i < count; i++) {
                    File downloadedFile = null;
                    try {

                        Map<String, String> authorization = new HashMap<String, String>();
                        authorization.put("authorization", "Bearer " + Configurations.getUserToken());

                        downloadedFile = WebServiceTask.HTTP_CLIENT_COMMUNICATION.downloadFile(
                                srcUrl + srcFilenames[i], new File(destinationPath), null, authorization, srcFilenames[i]);
                        if (downloadedFile != null) fileList.add(downloadedFile);
                    } catch (URISyntaxException e1) {
                        e1.printStackTrace();
                        if (downloadNotifier != null) downloadNotifier.onCancel();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        if (downloadNotifier != null) downloadNotifier.onCancel();

                    }
                    // Progress is reported before the step is counted, so with four files the
                    // listener sees 0, 25, 50 and 75.
                    publishProgress((int) (((float) i / count) * 100));
                    if (isCancelled()) {
                        if (downloadNotifier != null) downloadNotifier.onCancel();
                        break;
                    }
                }


            }

            return fileList;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (downloadNotifier != null) downloadNotifier.onProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<File> result) {
            if (downloadNotifier != null) downloadNotifier.onComplete(result);
        }
    }

    public abstract static class OnDownloadListener {
        public abstract void onComplete(ArrayList<File> result);

        public abstract void onCancel();

        public abstract void onProgress(Integer progress);


    }
}
