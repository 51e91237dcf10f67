// Stand-in for the GalleryFinal photo picker library: keeps the configuration from init and opens
// the picker (PickerActivity) over the .jpg/.jpeg/.png files under external storage's DCIM and
// Pictures folders. The result comes back through the callback: onHanlderSuccess with the picked
// photos, or onHanlderFailure when it was not initialised or there is no photo to show.
package cn.finalteam.galleryfinal;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
    static CoreConfig config;
    static OnHanlderResultCallback callback;
    static int requestCode;
    // 0 for a single pick, else the most photos a multi pick may return.
    static int maxSize;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig coreConfig) {
        config = coreConfig;
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, 0, callback);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig functionConfig, OnHanlderResultCallback callback) {
        open(requestCode, 0, callback);
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        open(requestCode, maxSize, callback);
    }

    private static void open(int code, int max, OnHanlderResultCallback cb) {
        if (config == null) {
            cb.onHanlderFailure(code, "GalleryFinal is not initialised");
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        File storage = Environment.getExternalStorageDirectory();
        collect(new File(storage, "DCIM"), paths);
        collect(new File(storage, "Pictures"), paths);
        if (paths.isEmpty()) {
            cb.onHanlderFailure(code, "No photos found");
            return;
        }
        requestCode = code;
        maxSize = max;
        callback = cb;
        config.context.startActivity(new Intent(config.context, PickerActivity.class)
                .putStringArrayListExtra("paths", paths).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void collect(File dir, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                collect(file, paths);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
