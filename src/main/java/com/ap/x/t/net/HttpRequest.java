/*
 * Sends one HTTP request on its own HandlerThread and passes the status and body to the subclass's
 * onResponse. It retries every 5 seconds until execute reports success or maxRetries attempts have
 * run. A subclass sets the public url field, typically with buildQuery, before sendRequest is
 * called. sendRequest ignores new calls while a request is running.
 */
package com.ap.x.t.net;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ap.x.t.d.ads.SessionConfig;
import com.ap.x.t.openadsdk.utils.AppInfoProvider;
import com.ap.x.t.others.info.AppKeyProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public abstract class HttpRequest {
    private byte[] body;
    private int contentType;
    private HttpURLConnection connection = null;
    public Context context;
    public Handler handler;
    public HandlerThread handlerThread;
    private int httpMethod;

    /**
     * With maxRetries at 3, execute runs at most three times, with retryCount at 0, 1 and 2. The
     * fourth message, at count 3, stops the thread.
     */
    public int maxRetries = 3;
    public byte[] responseBody = null;
    public int responseCode = -1;
    public int retryCount = 3;
    public boolean running = false;
    /**
     * The timeout applies separately to connecting and to reading, on each attempt.
     */
    public int timeoutMs = 5000;

    public String url = "";
    private String path;

    public HttpRequest(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /**
     * Copies the stream into a byte array in 256-byte reads and stops when read returns 0 or -1.
     */
    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] tempBuffer = new byte[256];
        int bytesRead;
        while ((bytesRead = inputStream.read(tempBuffer, 0, 256)) > 0) {
            outputStream.write(tempBuffer, 0, bytesRead);
        }

        return outputStream.toByteArray();
    }

    public final synchronized void sendRequest(int method, byte[] bodyData) {
        boolean isRunning = running;
        if (isRunning == false) {
            httpMethod = method;
            // contentType is always 2 here, so every request sent through this method carries
            // application/octet-stream.
            contentType = 2;
            body = bodyData;
            running = true;
            retryCount = 0;

            // Each run starts a new thread and quits it when the run ends, whether by success or
            // by running out of retries.
            handlerThread = new HandlerThread("request");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
                public final boolean handleMessage(Message message) {
                    if (retryCount >= maxRetries) {
                        running = false;
                        retryCount = 0;
                        handlerThread.quit();
                        return false;
                    }

                    boolean success = execute();
                    if (success) {
                        running = false;
                        retryCount = 0;
                        handlerThread.quit();
                        return true;
                    } else {
                        // A failed attempt queues the next one 5000 ms later on the same handler.
                        handler.sendEmptyMessageDelayed(1, 5000L);
                        retryCount = retryCount + 1;
                        return false;
                    }
                }
            });

            // The first attempt runs right away, on the handler thread rather than the caller's
            // thread.
            handler.sendEmptyMessage(1);
        }
    }

    public final boolean execute() {
        boolean success = false;

        try {
            URL requestUrl = new URL(this.url);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);

            String method;
            // Code 2 has no case, so it falls back to GET like any unknown code.
            switch (httpMethod) {
                case 0:
                    method = "GET";
                    break;
                case 1:
                    method = "POST";
                    break;
                case 3:
                    method = "PUT";
                    break;
                case 4:
                    method = "DELETE";
                    break;
                case 5:
                    method = "HEAD";
                    break;
                case 6:
                    method = "TRACE";
                    break;
                default:
                    method = "GET";
            }
            connection.setRequestMethod(method);

            String contentTypeHeader;
            switch (contentType) {
                case 1:
                    contentTypeHeader = "application/json; charset=utf-8";
                    break;
                case 2:
                    contentTypeHeader = "application/octet-stream";
                    break;
                default:
                    contentTypeHeader = "";
            }

            // Codes other than 1 and 2 send no Content-Type header.
            if (contentTypeHeader.length() > 0) {
                connection.addRequestProperty("Content-Type", contentTypeHeader);
            }

            connection.addRequestProperty("Connection", "Keep-Alive");

            try {
                String lang = Locale.getDefault().getLanguage();
                // For a Chinese locale such as zh_CN the header is "zh_CN,zh;q=0.9". For others,
                // such as fr_FR, it is "fr_FR,fr;q=0.9,en-US;q=0.6,en;q=0.4". Locale.toString uses
                // the underscore form.
                boolean isChinese = lang.equalsIgnoreCase("zh");
                if (isChinese) {
                    String locale = Locale.getDefault().toString();
                    connection.addRequestProperty("Accept-Language", locale + "," + lang + ";q=0.9");
                } else {
                    String locale = Locale.getDefault().toString();
                    connection.addRequestProperty("Accept-Language",
                                     locale + "," + lang + ";q=0.9,en-US;q=0.6,en;q=0.4");
                }
            } catch (Throwable t) {
            }

            // The body is written only when it is non-empty. setDoOutput must come before
            // getOutputStream.
            if (body != null && body.length > 0) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(body);
                os.flush();
                os.close();
            }

            connection.connect();

            // Once connected the request counts as delivered, even if reading the response fails
            success = true;
            InputStream inputStream = null;
            try {
                // For an error status getInputStream throws, so responseCode is set but
                // responseBody keeps its previous value, which is null on the first request.
                // onResponse still runs.
                responseCode = connection.getResponseCode();
                inputStream = connection.getInputStream();
                responseBody = readAll(inputStream);
            } catch (Throwable t) {
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            success = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        // onResponse runs on the handler thread after the connection is closed, and its return
        // value is ignored.
        if (success) {
            onResponse(this.responseCode, this.responseBody);
        }

        return success;
    }

    public final String buildQuery() {
        String url = "?os=0&ver=0.5.01.17&m=0";

        try {
            AppInfoProvider appProvider = AppInfoProvider.getInstance();
            String appVersion = appProvider.appVersion;
            url = url + "&app_ver=" + appVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String region = context.getResources().getConfiguration().locale.getCountry();
        url = url + "&region=" + region;

        String appKey = AppKeyProvider.getAppKey(context);
        url = url + "&appkey=" + appKey;

        if (SessionConfig.deviceId.length() > 0) {
            url = url + "&did=" + SessionConfig.deviceId;
        }

        return url;
    }

    public abstract boolean onResponse(int responseCode, byte[] responseBody);
}
