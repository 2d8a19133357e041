/*
 * Performs a blocking HTTP GET through the shared OkHttpClient and exposes the result as a
 * GetResponse. Each DownloadItem becomes a request header whose value goes through
 * ChunkUtils.encodeHeaderValue. The returned object reads the status and headers from the live
 * Response and streams the body, decompressing it when the server declares gzip; close releases
 * the body and cancels the call. Any failure, checked IOExceptions included, reaches the caller
 * unwrapped through rethrow.
 */
package com.ap.x.t.android.download.cache2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import com.ap.x.t.android.aidl.model.DownloadItem;
import com.ap.x.t.android.download.network.GetRequester;
import com.ap.x.t.android.download.network.GetResponse;
import com.ap.x.t.android.download.util.ChunkUtils;
import com.ap.x.t.android.download.cache.DownloadEnv;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpGetRequester implements GetRequester {


    @Override
    public final GetResponse requestGet(String url, List<DownloadItem> list) {

        final Call call;

        try {

            final Response response;

            final ResponseBody body;

            final InputStream content;

            OkHttpClient client = DownloadEnv.getHttpClient();

            if (client == null) {

                // A missing client becomes an IOException, which rethrow passes on unchanged.
                throw new IOException("can't get httpClient");

            }

            Request.Builder builder = new Request.Builder().url(url);

            if (list != null && list.size() > 0) {

                for (DownloadItem downloadItem : list) {
                    builder.addHeader(downloadItem.name, ChunkUtils.encodeHeaderValue(downloadItem.value));
                }

            }

            call = client.newCall(builder.build());
            // execute blocks the calling thread until the response headers arrive.
            response = call.execute();

            if (response == null) {

                throw new IOException("can't get response");

            }

            body = response.body();

            // A missing body gives a null result rather than an exception.
            if (body == null) {
                return null;
            }

            InputStream byteStream = body.byteStream();
            String header = response.header("Content-Encoding");

            // The encoding is compared case-insensitively, and a stream that is already a
            // GZIPInputStream is not wrapped twice. The GZIPInputStream constructor reads the gzip
            // header at once, so a malformed header fails here.
            if (header != null && "gzip".equalsIgnoreCase(header)) {

                if (!(byteStream instanceof GZIPInputStream)) {
                    byteStream = new GZIPInputStream(byteStream);
                }

            }

            content = byteStream;

            return new GetResponse() {

                @Override
                public final InputStream getInputStream() {
                    return content;
                }


                @Override
                public final int getResponseCode() {
                    return response.code();
                }

                @Override
                public final String getResponseHeader(String name) {
                    return response.header(name);
                }

                @Override
                public final void cancel() {
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                }

                @Override
                public final void close() {
                    // Anything thrown while closing or cancelling is swallowed, so close does not
                    // fail after a cancel.
                    try {
                        if (body != null) {
                            body.close();
                        }
                        if (call != null && !call.isCanceled()) {
                            call.cancel();
                        }
                    } catch (Throwable e) {
                    }
                }
            };

        } catch (Throwable th) {

            // rethrow never returns; the throw keyword only lets the catch block end in a throw
            // statement.
            throw rethrow(th);

        }

    }

    // Rethrows any throwable unchecked, so checked exceptions pass through undeclared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
