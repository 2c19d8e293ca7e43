/*
 * Replaces Glide's loader for GlideUrl models with one that runs each url through
 * ApiClient.redirect and then hands the load to a plain HttpGlideUrlLoader. Urls that cannot be
 * parsed, or that redirect leaves unchanged, load exactly as given. Redirected urls load from the
 * rewritten address with a longer timeout.
 */
package neu.common.wrapper.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

import okhttp3.HttpUrl;

/**
 * Glide loads pictures from the app's ".example" hosts (files.example ...) on the server that
 * {@link ApiClient#SERVER_PROPERTY} names, as ApiClient's requests do.
 */
@GlideModule
public final class ServerGlideModule extends LibraryGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace, not append, so RedirectLoader becomes the loader Glide picks for GlideUrl to
        // InputStream and its handles() decides for every such url.
        registry.replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new RedirectLoader(new HttpGlideUrlLoader());
            }

            @Override
            public void teardown() {
            }
        });
    }

    private static final class RedirectLoader implements ModelLoader<GlideUrl, InputStream> {
        private final ModelLoader<GlideUrl, InputStream> http;

        RedirectLoader(ModelLoader<GlideUrl, InputStream> http) {
            this.http = http;
        }

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
            // HttpUrl.parse gives null for text that is not an http or https url, and such models
            // fall through to the unchanged load below.
            HttpUrl url = HttpUrl.parse(model.toStringUrl());
            HttpUrl target = url == null ? null : ApiClient.redirect(url);
            if (target == null || target == url) {
                return http.buildLoadData(model, width, height, options);
            }
            // The server's answers may take as long as ApiClient allows them (60 s), not Glide's 2.5 s.
            Options serverOptions = new Options();
            // Copying the caller's options first keeps all their settings; only the timeout is
            // overridden.
            serverOptions.putAll(options);
            serverOptions.set(HttpGlideUrlLoader.TIMEOUT, 60000);
            return http.buildLoadData(new GlideUrl(target.toString()), width, height, serverOptions);
        }

        @Override
        public boolean handles(@NonNull GlideUrl model) {
            // Claims every url, so buildLoadData alone decides whether one is rewritten.
            return true;
        }
    }
}
