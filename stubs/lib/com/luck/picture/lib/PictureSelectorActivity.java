// Stand-in for PictureSelector (a device-side picker): picking returns the image files in the
// app's Pictures folder, as many as asked (videos: the video files there).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PictureSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean video = getIntent().getIntExtra("mimeType", 1) == 2;
        int max = getIntent().getIntExtra("max", 9);
        File[] files = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName().toLowerCase();
                boolean isVideo = name.endsWith(".mp4");
                if (picked.size() >= max || isVideo != video || !(isVideo || name.endsWith(".png") || name.endsWith(".jpg"))) continue;
                BitmapFactory.Options size = new BitmapFactory.Options();
                size.inJustDecodeBounds = true;
                // For an .mp4 file this decode fails, so BitmapFactory leaves width and height at
                // -1.
                BitmapFactory.decodeFile(f.getPath(), size);
                // compressPath is the original path here, while PictureSelector with compression
                // on returns the path of a compressed copy.
                picked.add(new LocalMedia(f.getPath(), f.getPath(), size.outWidth, size.outHeight));
            }
        }
        setResult(picked.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT, picked));
        finish();
    }
}
