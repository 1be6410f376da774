// Stand-in for PictureSelector (a device-side picker): picking returns the image files in the
// app's Pictures folder, as many as asked (videos: the video files there).
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
