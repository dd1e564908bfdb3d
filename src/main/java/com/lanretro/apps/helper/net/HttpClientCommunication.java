package com.lanretro.apps.helper.net;

import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HeaderElement;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpHead;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.utils.URIBuilder;
import ch.boye.httpclientandroidlib.entity.ContentType;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;
import ch.boye.httpclientandroidlib.impl.client.HttpClients;

import com.lanretro.apps.activities.resource.ResourceContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stellt Kommunikations-Mittel für HTTP-Requests bereit.
 * 
 */
public class HttpClientCommunication {

    /**
     * TAG-String
     */
    private static final String LOG_TAG = "HttpClientCommunication";

    /**
     * TAG-String
     */
    private static final String TAG = "HttpClientCommunication";


    /**
     * TAG-String
     */
    private static final String LOG_TAG_CACHE = "HttpClientCACHE";

    /**
     * normale Connection-Timeout für GET/POST/HEAD-Requests
     */
    private final static int CONNECTION_TIMEOUT = 5000;

    /**
     * erhöhte ConnectionTimeoutzeit für Upload-Requests
     */
    private final static int UPLOAD_TIMEOUT = 240000;

    /**
     * GET/POST/HEAD Read Timeout
     */
    private static final int READ_TIMEOUT = 5000;

    /**
     * Instanz des HttpClients
     */
    private static CloseableHttpClient closeableHttpClient;

    /**
     * Konstruktor. Erstellt den HttpClient mit persistentem Cookie-Store.
     * 
     */
    public HttpClientCommunication() {

        // The client field is static and shared by all instances, so every new instance replaces
        // the client the others use. Cookies go to a PersistentCookieStore built on the
        // ResourceContext context.
        closeableHttpClient = HttpClients.custom()
                .setDefaultCookieStore(new PersistentCookieStore(ResourceContext.getContext())).build();
    }

    /**
     * Gibt den MIMEType der übergebenen URL zurück
     * 
     * @param url {@link String}
     * @return {@link String}
     */
    public static String getMimeType(final String url) {
        // Returns null when the URL has no extension or MimeTypeMap knows no type for it.
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private CloseableHttpClient getCloseableHttpClient() {
        return closeableHttpClient;
    }

    /**
     * Entspricht dem HTTP-GET-Verb. Sendet einen einfachen GET-request.
     * 
     * @param url zum GET-request
     * @return String mit Inhalt der HTTP-Response.
     * @throws URISyntaxException .
     * @throws IOException ggf.
     */
    public String get(final String url) throws URISyntaxException, IOException {
        return get(url, null, null);
    }


    /**
     * Entspricht dem HTTP-POST-Verb. Sendet einen einfachen POST-request.
     *
     * @return String mit Inhalt der HTTP-Response.
     * @throws URISyntaxException .
     * @throws IOException ggf.
     */
    public String post(final String url, final List<NameValuePair> parameters) throws URISyntaxException,
            IOException {
        return post(url, parameters, null);
    }

    /**
     * Entspricht dem HTTP-POST-Verb. Sendet einen Multipart-Upload-request.
     * 
     * @return String mit Inhalt der HTTP-Response.
     * @throws URISyntaxException .
     * @throws IOException ggf.
     */
    public String postUpload(final String url, final String fileFieldName, final File file,
            final List<NameValuePair> parameters) throws URISyntaxException, IOException {
        return postUpload(url, fileFieldName, file, parameters, null);
    }

    /**
     * Entspricht dem HTTP-GET-Verb. Sendet einen einfachen GET-request.
     * 
     * @param url zum GET-request
     * @param parameters .
     * @param headers Map of Headers
     * @return String mit Inhalt der HTTP-Response.
     * @throws URISyntaxException .
     * @throws IOException ggf.
     */
    public String get(final String url, final List<NameValuePair> parameters, final Map<String, String> headers) throws URISyntaxException,
    IOException {

        String result = null;

        final URIBuilder uribuilder = new URIBuilder(url);

        if (parameters != null && !parameters.isEmpty()) {
            uribuilder.setParameters(parameters);
        }

        final URI uri = uribuilder.build();
        final HttpGet httpget = new HttpGet(uri);

        // Timeout
        final RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
        // Waiting for a pooled connection, opening the connection and each wait for response data
        // get 5000 ms. At most one redirect is followed.
        requestConfigBuilder.setConnectionRequestTimeout(CONNECTION_TIMEOUT).setMaxRedirects(1);
        requestConfigBuilder.setConnectTimeout(CONNECTION_TIMEOUT).setSocketTimeout(READ_TIMEOUT);
        httpget.setConfig(requestConfigBuilder.build());

        if (headers != null) {
            final Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();

            while (iter.hasNext()) {

                final Map.Entry<String, String> entry = iter.next();

                final String key = entry.getKey();
                final String value = entry.getValue();

                httpget.addHeader(key, value);
            }
        }

        final CloseableHttpClient httpclient = getCloseableHttpClient();
        CloseableHttpResponse response = null;

        try {

            response = httpclient.execute(httpget);

            printCacheDetails();
            // Any status other than 200 yields null, including other 2xx codes such as 204, which
            // have no entity. Callers cannot tell this apart from a transport failure.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                // Fehler
                if (response.getEntity() != null) response.getEntity().getContent();

                return null;
            }

            result = readResponse(response);
        } catch (IOException e) {

            // An IOException from executing or reading is not propagated. The request is aborted
            // and null is returned, because result is set only after readResponse completes.
            httpget.abort();
            return result;
        } finally {

            // Runs on every path, including the early returns, so the response is always closed.
            if (response != null) {
                response.close();
            }
        }

        return result;
    }

    private void printCacheDetails() {
    }

    /**
     * Download File
     *
     */
    public File downloadFile(final String url, final File destination, final List<NameValuePair> parameters, final Map<String, String> headers,
            @Nullable final String filename) throws URISyntaxException, IOException {

        final URIBuilder uribuilder = new URIBuilder(url);

        if (parameters != null && !parameters.isEmpty()) {
            uribuilder.setParameters(parameters);
        }

        final URI uri = uribuilder.build();
        final HttpGet httpget = new HttpGet(uri);
        final HttpHead httphead = new HttpHead(uri);

        // Timeout
        final RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
        requestConfigBuilder.setConnectionRequestTimeout(CONNECTION_TIMEOUT).setMaxRedirects(1);
        requestConfigBuilder.setConnectTimeout(CONNECTION_TIMEOUT).setSocketTimeout(READ_TIMEOUT);
        httpget.setConfig(requestConfigBuilder.build());
        httphead.setConfig(requestConfigBuilder.build());

        if (headers != null) {
            final Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();

            while (iter.hasNext()) {

                final Map.Entry<String, String> entry = iter.next();

                final String key = entry.getKey();
                final String value = entry.getValue();

                httpget.addHeader(key, value);
                httphead.addHeader(key, value);
            }
        }

        String filenameLocal;
        final CloseableHttpClient httpclient = getCloseableHttpClient();

        // The HEAD request runs before any download so Content-Disposition can be read without
        // fetching the body. It is sent even when a filename is given.
        final CloseableHttpResponse headResponse = httpclient.execute(httphead);
        printCacheDetails();

        if (filename == null) {
            final Header contentDispo = headResponse.getFirstHeader("Content-Disposition");
            if (contentDispo != null) {
                // Example: attachment; filename="report.pdf" or attachment; filename=report.pdf;
                // size=10 both give report.pdf. A value without a filename parameter gives null.
                final HeaderElement[] elements = contentDispo.getElements();
                final NameValuePair filenameParameter = elements.length == 0 ? null : elements[0].getParameterByName("filename"); // attachement="filename"
                filenameLocal = filenameParameter == null ? null : filenameParameter.getValue();
                // nur den Dateinamen ohne Pfadanteile übernehmen
                if (filenameLocal != null) filenameLocal = new File(filenameLocal).getName();
            } else {
                filenameLocal = null;
            }
        } else {
            filenameLocal = filename;
        }

        // With neither an explicit name nor a Content-Disposition header, nothing is downloaded
        // and null is returned.
        if (filenameLocal == null) {
            return null;
        }

        final File destinationFile = new File(destination.getAbsolutePath(), filenameLocal);
        // A file already at that path is returned as is, without downloading again or comparing
        // contents, so the file name acts as a cache key.
        if (destinationFile.exists()) {
            return destinationFile;
        }

        CloseableHttpResponse response = null;
        BufferedInputStream bis;
        BufferedOutputStream bos = null;
        try {
            response = httpclient.execute(httpget);

            printCacheDetails();
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {

                // Copies one byte at a time. Both streams are buffered, so most reads and writes
                // touch memory rather than the socket or the disk.
                bis = new BufferedInputStream(response.getEntity().getContent());
                bos = new BufferedOutputStream(new FileOutputStream(destinationFile));
                int inByte;
                while ((inByte = bis.read()) != -1) {
                    bos.write(inByte);
                }
                bis.close();
                bos.close();

                return destinationFile;
            } else {
                // Any status other than 200 returns null and leaves the destination untouched.
                if (response.getEntity() != null) response.getEntity().getContent();

                return null;
            }
        } catch (IOException e) {
            // After an IOException the incomplete file is removed, so no later call takes it as
            // cached, and the failure reaches the caller.
            httpget.abort();
            destinationFile.delete();

            throw e;
        } finally {

            if (bos != null) {
                bos.close();
            }
            if (response != null) {
                response.close();
            }
        }

    }

    /**
     * Entspricht dem HTTP-POST-Verb. Sendet einen einfachen POST-request.
     * 
     * @return String mit Inhalt der HTTP-Response.
     * @throws URISyntaxException .
     * @throws IOException ggf.
     */
    public String post(final String url, final List<NameValuePair> parameters, final Map<String, String> headers) throws URISyntaxException, IOException {

        String result = null;

        final URIBuilder uribuilder = new URIBuilder(url);
        final URI uri = uribuilder.build();

        final HttpPost httppost = new HttpPost(uri);

        // Timeout
        final RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
        requestConfigBuilder.setConnectionRequestTimeout(CONNECTION_TIMEOUT).setMaxRedirects(1);
        requestConfigBuilder.setConnectTimeout(CONNECTION_TIMEOUT).setSocketTimeout(READ_TIMEOUT);
        httppost.setConfig(requestConfigBuilder.build());

        // Parameters travel in a UTF-8 URL-encoded body here, whereas get and postUpload put them
        // in the query string.
        if (parameters != null) {
            httppost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        }

        // addHeader appends rather than replaces. A Content-Type in the headers map therefore
        // becomes a second header next to this one.
        httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");

        if (headers != null) {
            final Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();

            while (iter.hasNext()) {

                final Map.Entry<String, String> entry = iter.next();
                final String key = entry.getKey();
                final String value = entry.getValue();

                httppost.addHeader(key, value);
            }
        }

        final CloseableHttpClient httpclient = getCloseableHttpClient();
        CloseableHttpResponse response = null;
        try {
            response = httpclient.execute(httppost);

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                // Fehler

                if (response.getEntity() != null) response.getEntity().getContent();

                return null;
            } else {

                result = readResponse(response);
            }
        } catch (IOException e) {

            // As in get, an IOException is swallowed and null is returned after aborting the
            // request.
            httppost.abort();
            return result;
        } finally {

            if (response != null) {
                response.close();
            }
        }

        return result;
    }

    /**
     * Entspricht dem HTTP-POST-Verb. Sendet einen Multipart-Upload-request.
     * 
     * @param fileFieldName Feldname des Elements, das als MultiPart-File gesendet werden soll.
     *            ("file")
     * @param file java-Objekt des zu sendenden Images.
     * @param parameters vom Client an den WS zu sendende Parameter.
     * @return String mit Inhalt der HTTP-Response.
     * @throws URISyntaxException .
     * @throws IOException ggf.
     */
    public String postUpload(final String url, final String fileFieldName, final File file, final List<NameValuePair> parameters,
            final Map<String, String> headers) throws URISyntaxException, IOException {

        String result = null;

        final URIBuilder uribuilder = new URIBuilder(url);

        // Parameters go into the query string, not into the multipart body.
        if (parameters != null && !parameters.isEmpty()) {
            uribuilder.setParameters(parameters);
        }

        final URI uri = uribuilder.build();
        final HttpPost httppost = new HttpPost(uri);

        // Timeout
        final RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
        // Waiting for a pooled connection and each wait for response data may take up to
        // UPLOAD_TIMEOUT, 240000 ms or four minutes. Opening the connection keeps the normal 5000 ms.
        requestConfigBuilder.setConnectionRequestTimeout(UPLOAD_TIMEOUT).setMaxRedirects(1);
        requestConfigBuilder.setConnectTimeout(CONNECTION_TIMEOUT).setSocketTimeout(UPLOAD_TIMEOUT);
        httppost.setConfig(requestConfigBuilder.build());

        final FileBody bin = new FileBody(file);
        final MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
        // BROWSER_COMPATIBLE writes multipart part headers the way browser form uploads do.
        multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        // The file part is added first, before any header-derived parts.
        multipartEntityBuilder.addPart(fileFieldName, bin);

        if (headers != null) {
            final Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();

            while (iter.hasNext()) {

                final Map.Entry<String, String> entry = iter.next();

                final String key = entry.getKey();
                final String value = entry.getValue();

                // Each header entry is sent twice: once as an HTTP header and once as a text/plain
                // multipart field with the same name.
                final StringBody valuepart = new StringBody(value, ContentType.TEXT_PLAIN);

                httppost.addHeader(key, value);
                multipartEntityBuilder.addPart(key, valuepart);
            }
        }

        httppost.setEntity(multipartEntityBuilder.build());

        final CloseableHttpClient httpclient = getCloseableHttpClient();
        CloseableHttpResponse response = null;
        try {
            response = httpclient.execute(httppost);
            final int statusCode = response.getStatusLine().getStatusCode();

            // As in get and post, a non-200 status and an IOException both end in null.
            if (statusCode != HttpStatus.SC_OK) {
                // Fehler

                if (response.getEntity() != null) response.getEntity().getContent();

                return null;
            }
            result = readResponse(response);
        } catch (IOException e) {

            httppost.abort();
            return result;
        } finally {

            if (response != null) {
                response.close();
            }
        }

        return result;
    }

    /**
     * Liest die Response eines Requests aus.
     * 
     * @param response
     * @return aufbereiteter String, der die Response repräsentiert.
     * @throws IOException
     */
    private String readResponse(final HttpResponse response) throws IOException {

        String s;
        final HttpEntity responseEntity = response.getEntity();

        // A response without an entity yields null rather than an empty string.
        if (responseEntity != null) {

            InputStream is = null;

            try {

                is = responseEntity.getContent();
                // Decodes the body as UTF-8 and keeps its line breaks.
                final BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                final StringBuilder stringBuilder = new StringBuilder();

                int length;
                final char[] buffer = new char[8192];
                while ((length = reader.read(buffer)) != -1) {
                    stringBuilder.append(buffer, 0, length);
                }

                s = stringBuilder.toString();
            } finally {

                // Closing in finally ends the stream even when decoding or reading fails.
                if (is != null) {
                    is.close();
                }
                responseEntity.getContent();
            }
        } else {
            s = null;
        }

        return s;
    }
}
