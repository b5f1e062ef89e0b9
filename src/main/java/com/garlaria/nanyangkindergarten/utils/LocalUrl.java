/*
 * Fixed directory paths under the external storage root for files, image cache, downloads and
 * voice cache, each ending with a slash and computed once when the class loads.
 */
package com.garlaria.nanyangkindergarten.utils;

import android.os.Environment;

public class LocalUrl {
    public static String localfilePath= Environment.getExternalStorageDirectory().getPath()+"/Kindergarten/file/";  //文件存放路径
    public static String localPhotoCachePath= Environment.getExternalStorageDirectory().getPath()+"/Kindergarten/imageCache/";  //图片缓存路径
    public static String localDownloadPath= Environment.getExternalStorageDirectory().getPath()+"/Kindergarten/download/";  //下载文件存放路径
    public static String localVoiceCachePath= Environment.getExternalStorageDirectory().getPath()+"/Kindergarten/voicecache/";  //语音文件缓存路径
}
