/*
 * Exercises DownloaderTask, which fetches a list of file names from a base URL into a folder and
 * reports the resulting files through OnDownloadListener. The first test uploads a profile photo
 * through WebObjectLoader to get a name the server knows. It then downloads that name together
 * with a missing name and one already on disk, and afterwards signs the token out to show the
 * download then yields nothing. The second test uses a local HttpServer to cut a body short and to
 * supply a file name in Content-Disposition, which downloadFile reads when called directly.
 */
package com.lanretro.apps.helper.api.service;

import static com.lanretro.apps.AppTestSupport.call;
import static com.lanretro.apps.AppTestSupport.idleUntil;
import static com.lanretro.apps.AppTestSupport.newEmail;
import static com.lanretro.apps.AppTestSupport.server;
import static com.lanretro.apps.AppTestSupport.serverUser;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.config.AppConfig;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.controllers.WebObjectLoader;
import com.lanretro.apps.helper.api.response.BaseResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
public class DownloaderTaskTest {

    static class Recorder extends DownloaderTask.OnDownloadListener {
        /**
         * Every progress value reported, in order.
         */
        final List<Integer> progress = new ArrayList<>();
        /**
         * Stays null until onComplete runs, which is what download waits for; an empty list still
         * counts as done.
         */
        List<File> result;

        @Override
        public void onComplete(ArrayList<File> result) {
            this.result = result;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onProgress(Integer value) {
            progress.add(value);
        }
    }

    /**
     * Signs a user in and uploads a photo as the profile does; returns the server's name for it.
     */
    private static String uploadedPhoto(byte[] content) throws Exception {
        // serverUser's result is stored as the user token here, and both the multipart header
        // below and the later downloads use it.
        Configurations.setUserToken(serverUser(newEmail(), null, null, null));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.jpg");
        Files.write(photo.toPath(), content);
        // A one-element array lets the anonymous callback hand the server's file name back.
        String[] name = new String[1];
        new WebObjectLoader<BaseResponse>().Load(BaseResponse.class, WebServiceRequest.toPostMulti(
                AppConfig.AppUrls.SAVE_PROFILE_PICTURE, Collections.singletonMap("authorization",
                        "Bearer " + Configurations.getUserToken()), null, "photo", photo),
                new WebResponseCallBack<BaseResponse>() {
                    @Override
                    public void onResponse() {
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The server reports the stored name under the "file" extra.
                        name[0] = response.getExtras().get("file");
                    }
                });
        idleUntil(() -> name[0] != null);
        return name[0];
    }

    private static Recorder download(File folder, String baseUrl, String... names) {
        Recorder recorder = new Recorder();
        DownloaderTask task = new DownloaderTask(folder.getAbsolutePath(), baseUrl, names);
        task.setOnDownloadListener(recorder);
        task.download();
        idleUntil(() -> recorder.result != null);
        return recorder;
    }

    @Test
    public void namedFilesAreFetchedWithTheTokenMissingOnesSkippedAndExistingOnesKept() throws Exception {
        byte[] content = "a photo".getBytes(StandardCharsets.UTF_8);
        String name = uploadedPhoto(content);
        File folder = Files.createTempDirectory("downloads").toFile();
        File kept = new File(folder, "kept.jpg");
        Files.write(kept.toPath(), "already here".getBytes(StandardCharsets.UTF_8));

        Recorder recorder = download(folder, AppConfig.AppUrls.IMAGE_USER, name, "missing.jpg", "kept.jpg");
        // Results follow the requested order: the uploaded file, then kept.jpg. missing.jpg is
        // left out rather than failing the task.
        assertEquals(List.of(new File(folder, name), kept), recorder.result);
        assertArrayEquals(content, Files.readAllBytes(new File(folder, name).toPath()));
        // An existing file is returned as it is and is not downloaded over.
        assertEquals("already here", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        // One value per name, matching index * 100 / 3 with integer division: 0, 33 and 66, with
        // no final 100.
        assertEquals(List.of(0, 33, 66), recorder.progress);

        // Signs the token out on the server; a fresh folder is used so no file already on disk can
        // stand in for the download.
        call(AppConfig.AppUrls.LOGOUT, Configurations.getUserToken());
        File other = Files.createTempDirectory("downloads").toFile();
        assertEquals(List.of(), download(other, AppConfig.AppUrls.IMAGE_USER, name).result);
    }

    @Test
    public void aDownloadCutShortLeavesNoFileAndTheServersFileNameIsTaken() throws Exception {
        byte[] content = "0123456789".getBytes(StandardCharsets.UTF_8);
        HttpServer server = server(exchange -> {
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=report.pdf; size=10");
            boolean cut = exchange.getRequestURI().getPath().startsWith("/cut/");
            // HEAD gets headers only; /cut/ promises 100 bytes but sends 10, so the body ends
            // early; other paths send exactly 10.
            exchange.sendResponseHeaders(200, exchange.getRequestMethod().equals("HEAD") ? -1 : cut ? 100 : 10);
            if (!exchange.getRequestMethod().equals("HEAD")) {
                exchange.getResponseBody().write(content);
            }
            exchange.close();
        });
        String address = "http://backend.example:" + server.getAddress().getPort();
        File folder = Files.createTempDirectory("downloads").toFile();
        // A short body gives no result and leaves no partial file behind.
        assertEquals(List.of(), download(folder, address + "/cut/", "part.jpg").result);
        assertFalse(new File(folder, "part.jpg").exists());

        // Given only a URL and a folder, the saved file takes its name from the
        // Content-Disposition header.
        File named = WebServiceTask.HTTP_CLIENT_COMMUNICATION.downloadFile(address + "/file", folder, null, null, null);
        assertEquals(new File(folder, "report.pdf"), named);
        assertArrayEquals(content, Files.readAllBytes(named.toPath()));
        server.stop(0);
    }
}
