// Stand-in for PictureSelector (a device-side picker): picking returns the image files in the
// app's Pictures folder, as many as asked (videos: the video files there).
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int MULTIPLE = 2;
    public static final int SINGLE = 1;
    public static final String EXTRA_RESULT = "extra_result_media";
}
