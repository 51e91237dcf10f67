// Stand-in for the GalleryFinal photo picker library: the picker's feature switches. The builder
// keeps the values under the callers' one-letter setter names; the stand-in picker offers none of
// these features, so it does not read them.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    boolean enableEdit, enableCrop, enableRotate, enableCamera;
    boolean cropSquare, rotateReplaceSource, cropReplaceSource, enablePreview;

    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();

        public Builder a(boolean enableEdit) { config.enableEdit = enableEdit; return this; }

        public Builder b(boolean enableCrop) { config.enableCrop = enableCrop; return this; }

        public Builder c(boolean enableRotate) { config.enableRotate = enableRotate; return this; }

        public Builder d(boolean enableCamera) { config.enableCamera = enableCamera; return this; }

        public Builder e(boolean cropSquare) { config.cropSquare = cropSquare; return this; }

        public Builder f(boolean rotateReplaceSource) { config.rotateReplaceSource = rotateReplaceSource; return this; }

        public Builder g(boolean cropReplaceSource) { config.cropReplaceSource = cropReplaceSource; return this; }

        public Builder h(boolean enablePreview) { config.enablePreview = enablePreview; return this; }

        public FunctionConfig build() {
            return config;
        }
    }
}
