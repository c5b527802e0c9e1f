/*
 * Downloads the response body into a file named fileName in a tmp folder at the root of external
 * storage, and sets result to that file's absolute path. These requests are sent as GET.
 */
package com.rentatix.rentatix.network2;

import android.os.Environment;

import com.rentatix.rentatix.application.AurLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * The file download request downloads a file from a server and stores it in
 * the tmp directory of the external storage.
 *
 */
public final class FileDownloadRequest extends DownloadRequest<String> {
    private static final AurLogger logger = new AurLogger("downFR");


    private String fileName;

    public FileDownloadRequest(String url, String fileName) {
        super(url, false);
        this.fileName = fileName;
    }

    @Override
    public void parseResponse(HttpResponse response) throws Exception {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/tmp/");

            // The folder is created on first use; a file of the same name inside it is
            // overwritten.
            if (!dir.exists()) {
                dir.mkdir();
            }

            File file = new File(dir, fileName);
            outputStream = new FileOutputStream(file);
            inputStream = response.getEntity().getContent();
            byte buf[] = new byte[1024];
            int len;

            // Copies in 1024-byte chunks until read reports the end of the stream.
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            // result is set only after the whole body is written, so a failed copy leaves it unset
            // while the finally block still closes the output file.
            result = file.getAbsolutePath();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
