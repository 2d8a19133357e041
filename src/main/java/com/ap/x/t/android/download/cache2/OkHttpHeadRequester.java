/*
 * Performs a blocking HTTP HEAD through the shared OkHttpClient, adding each DownloadItem as a
 * header whose value goes through ChunkUtils.encodeHeaderValue. The returned HeadResponse reads
 * the status code and headers from the Response and can cancel the call. Failures, checked or not,
 * reach the caller unwrapped through rethrow.
 */
package com.ap.x.t.android.download.cache2;

import java.io.IOException;
import java.util.List;

import com.ap.x.t.android.aidl.model.DownloadItem;
import com.ap.x.t.android.download.network.HeadRequester;
import com.ap.x.t.android.download.network.HeadResponse;
import com.ap.x.t.android.download.util.ChunkUtils;
import com.ap.x.t.android.download.cache.DownloadEnv;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpHeadRequester implements HeadRequester {


    @Override
    public final HeadResponse requestHead(String url, List<DownloadItem> list) {

        final Call call;

        try {

            final Response response;

            OkHttpClient client = DownloadEnv.getHttpClient();

            if (client == null) {

                throw new IOException("can't get httpClient");

            }

            // head() switches the method, so only the status and headers are requested.
            Request.Builder builder = new Request.Builder().url(url).head();

            if (list != null && list.size() > 0) {

                for (DownloadItem downloadItem : list) {

                    builder.addHeader(downloadItem.name, ChunkUtils.encodeHeaderValue(downloadItem.value));

                }

            }

            call = client.newCall(builder.build());

            response = call.execute();

            if (response == null) {

                throw new IOException("can't get response");

            }

            return new HeadResponse() {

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
            };

        } catch (Throwable th) {
            // As in the GET requester, rethrow never returns and the throw only ends the catch
            // block.
            throw rethrow(th);
        }

    }

    // Rethrows any throwable unchecked, so checked exceptions pass through undeclared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
