// Stand-in for the GalleryFinal photo picker library: the picker's look. The builder keeps the
// values under the callers' one-letter setter names. The int setters receive whatever the callers
// pass (colour values or R.color ids) and are only stored; the picker uses previewBg as its
// background.
package cn.finalteam.galleryfinal;

import android.graphics.drawable.Drawable;

public class ThemeConfig {
    Drawable editPhotoBgTexture, previewBg;
    int titleBarTextColor, titleBarBgColor, titleBarIconColor, checkNornalColor, fabNornalColor;

    public static class Builder {
        private final ThemeConfig config = new ThemeConfig();

        public Builder a(Drawable editPhotoBgTexture) { config.editPhotoBgTexture = editPhotoBgTexture; return this; }

        public Builder b(Drawable previewBg) { config.previewBg = previewBg; return this; }

        public Builder a(int titleBarTextColor) { config.titleBarTextColor = titleBarTextColor; return this; }

        public Builder b(int titleBarBgColor) { config.titleBarBgColor = titleBarBgColor; return this; }

        public Builder c(int titleBarIconColor) { config.titleBarIconColor = titleBarIconColor; return this; }

        public Builder d(int checkNornalColor) { config.checkNornalColor = checkNornalColor; return this; }

        public Builder g(int fabNornalColor) { config.fabNornalColor = fabNornalColor; return this; }

        public ThemeConfig build() {
            return config;
        }
    }
}
