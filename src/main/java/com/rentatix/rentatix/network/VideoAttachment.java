/*
 * Represents a video picked for upload, found either through a content query on an Intent or from
 * a direct file path. It provides a cached micro thumbnail, a copy into a tmp folder on external
 * storage, a size check and an extension-based type check. Each of these works on the path field
 * that the constructors set through AbstractPhotoBody.
 */
package com.rentatix.rentatix.network;

import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class VideoAttachment extends AbstractPhotoBody {
	
    
    private Bitmap thumbnail;

    public VideoAttachment(ContextWrapper context, Intent intent) {
        Cursor c = queryPath(context, intent);
        setPath(c);
        // The cursor is closed right after setPath, so setPath has to read everything it needs at
        // once.
        c.close();
    }
    
    public VideoAttachment(String filePath) {
        super(filePath);
    }

    @Override
    public final Bitmap getBitmap() {
        // The thumbnail is built on first use and then reused; if createVideoThumbnail returns
        // null, the next call tries again.
        if (null == thumbnail) {
        // 3 = MediaStore.Images.Thumbnails.MICRO_KIND
        thumbnail = ThumbnailUtils.createVideoThumbnail(path, 3);
        }
        return thumbnail;
    }

    public final String copyToTempFile(String tempFileName) throws IOException {
        final File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/");
        if (!tempDir.exists()) {
            // Only the last folder level is created; if that fails, opening the output stream
            // below throws FileNotFoundException.
            tempDir.mkdir();
        }
        final File file = new File(tempDir, tempFileName);
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(path).getChannel();
            outChannel = new FileOutputStream(file).getChannel();
            // One transferFrom call copies the whole source from position 0; FileOutputStream
            // truncates any existing file of the same name first.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
        return file.getAbsolutePath();
    }

    
    public final boolean isTooLarge() {
        // The limit is in bytes; a missing file has length 0 and so never counts as too large.
        return new File(path).length() > 10485760L;
    }

    /**
     * Check file format.
     * 
     * @return true if the extension maps to a supported video type
     */
    public final boolean isVideo() {
        // The extension is the text after the last dot, in lower case, so "clip.MP4" gives "mp4",
        // maps to "video/mp4" and returns true; a path with no dot uses the whole path and usually
        // maps to no type, which gives false.
        final String[] split = path.split("\\.");
        final String extension = split[split.length - 1].toLowerCase();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(extension);
        return "video/mp4".equals(type) || "video/3gpp".equals(type) || "video/mpeg".equals(type)
                || "video/m4v".equals(type) || "video/x-ms-wmv".equals(type);
    }

	
}
