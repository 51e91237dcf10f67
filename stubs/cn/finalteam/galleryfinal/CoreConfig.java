// Stand-in for the GalleryFinal photo picker library: the configuration handed to GalleryFinal.init.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {
    Context context;
    ImageLoader imageLoader;
    ThemeConfig themeConfig;
    FunctionConfig functionConfig;
    PauseOnScrollListener pauseOnScrollListener;

    public static class Builder {
        private final CoreConfig config = new CoreConfig();

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            config.context = context;
            config.imageLoader = imageLoader;
            config.themeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            config.functionConfig = functionConfig;
            return this;
        }

        public Builder setPauseOnScrollListener(PauseOnScrollListener listener) {
            config.pauseOnScrollListener = listener;
            return this;
        }

        public CoreConfig build() {
            return config;
        }
    }
}
