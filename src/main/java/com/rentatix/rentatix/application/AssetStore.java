package com.rentatix.rentatix.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentatix.rentatix.checksum.ChecksumVerifier;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xeustechnologies.jtar.TarEntry;
import org.xeustechnologies.jtar.TarInputStream;

/** Allows access to Rentatix's resource files.
 */
public final class AssetStore {
    private static final AurLogger log = new AurLogger("res");
    /**
     * Cached after the first successful call; later calls for the same files directory return it
     * without recomputing the checksum; a call for another files directory computes it again. The
     * method is synchronized, so concurrent callers unzip at most once.
     */
    private static File assetDir = null;
    
    /** Get the directory containing Rentatix's resources.  The bundled
     *  resources are unzipped first when their checksum differs from the
     *  stored one.
     *  @param context
     *      Some context from the App.  e.g. the tracking activity
     *  @param prefs
     *      The shared preferences storing the resource checksum.
     *  @param resourceFile
     *      The resource file to retrieve.
     *  @return The resource directory.
     *  @exception IOException
     *      Thrown if the files could not be decompressed and saved to
     *      external storage.
     */
    public static synchronized File getAssetsDir(Context context, 
            SharedPreferences prefs, int resourceFile) 
                throws IOException {
        
        final File extDir = context.getExternalFilesDir(null);
        if (extDir == null) {
            throw new IOException(
                    "Unable to create external files directory");
        }
        if (assetDir == null || !extDir.equals(assetDir.getParentFile())) {
            assetDir = new File(extDir, "rentatixAssets");
            // -1 when no checksum has been stored yet.
            final long storedChecksum = prefs.getLong(
                    "CompressedResourceChecksum", -1);

            ChecksumVerifier checksumVerifier = new ChecksumVerifier(context);
            // The checksum always covers res/raw/rentatix_res.zip, whichever resourceFile is passed
            // in.
            final long computedChecksum = checksumVerifier
                .computeFileChecksum("res/raw/rentatix_res.zip");
            if (computedChecksum != storedChecksum) {
                // The old copy is cleared first so files dropped from the new archive do not
                // survive.
                deleteRecursive(assetDir);
                if (extDir.canWrite()) {
                    try {
                        unzipStream(new ZipInputStream(new 
                                BufferedInputStream(
                                        context.getResources().
                             openRawResource(resourceFile))),
                            assetDir);
                    } catch (IOException e) {
                        // The partial copy is removed and the cache cleared so the next call
                        // starts over.
                        deleteRecursive(assetDir);
                        assetDir = null;
                        throw e;
                    } catch (Exception e) {
                        deleteRecursive(assetDir);
                        assetDir = null;
                        // Only the message of a non-IO exception is kept.
                        throw new IOException(e.getMessage());
                    }
                } else {
                    // The cache is cleared so a later call retries once storage is writable.
                    assetDir = null;
                    throw new IOException(
                            "Unable to create external files directory");
                }

                // Stored only after a successful unzip, so an interrupted unzip is redone next
                // time.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putLong("CompressedResourceChecksum", 
                        computedChecksum);
                PreferenceEditor.commit(edit);
            }
        } 
        return assetDir;
    }
    
    /** Unzips a zipped resource file.
     * @param zis
     *      The zipped resources to unzip.
     * @param overlayFile
     *      The directory to unzip into.
     * @exception IOException
     *      Thrown if the file could not be unzipped.
     */
    private static void unzipStream(ZipInputStream zis, 
            File overlayFile) throws IOException {
        ZipEntry ze;
        // mkdir creates only the last level; the parent directory must already exist.
        overlayFile.mkdir();
        try{
            while ((ze = zis.getNextEntry()) != null) {
                byte[] buffer = new byte[4096];
                int count;
                final File outFile = new File(overlayFile, ze.getName());
                if (ze.isDirectory()) {
                    outFile.mkdirs();
                } else {
                    // Parents are created because an archive may omit entries for its directories.
                    outFile.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(outFile);
                    try {
                        while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } 
                    finally {
                        out.close();
                        // Each entry is closed even if writing it fails.
                        zis.closeEntry();
                    }
                }
            }
        } finally {
            if (zis != null) {
                try {
                    // Closing the zip stream also closes the raw resource stream beneath it; close
                    // errors are ignored.
                    zis.close();
                }
                catch (IOException e) {}
            }
        }
    }
    
    /**
     * Installs a tar bundle in two stages: the bundle is unpacked into offlineData/temp, and the
     * signed bundle inside it is unpacked into offlineData only when its signature file differs
     * from the installed one. Existing files are overwritten; files absent from the new bundle
     * stay.
     */
    public static void installOfflineData(Context ctx, 
            InputStream bundleStream) throws IOException {
        File extDir = ctx.getExternalFilesDir(null);
        File overlayDir = new File(extDir, "offlineData");
        
        File tempDir = new File(overlayDir, "temp");
        try {
            untarStream(new TarInputStream(
                            new BufferedInputStream(bundleStream)), tempDir);
        } catch (IOException e) {
            // The partly unpacked temp directory is removed before rethrowing.
            deleteRecursive(tempDir);
            throw e;
        } catch (Exception e) {
            deleteRecursive(tempDir);
            throw new IOException(e.getMessage());
        }

        /* only install when the signature differs */
        File dataSig = new File(overlayDir, "signature");
        File bundleSig = new File(tempDir, "signature");
        // contentsEqual returns false when either signature is missing, so a first install always
        // unpacks.
        if (!contentsEqual(dataSig, bundleSig)) {
            InputStream bundleData = CpuFeatures.openSignedBundle(tempDir);
            untarStream(new TarInputStream(bundleData), overlayDir);
    
            /* copy the new signature */
            dataSig.delete();
            // If the rename fails, no signature is stored and the next install unpacks again.
            bundleSig.renameTo(dataSig);
        }
        
        deleteRecursive(tempDir);
    }

    private  static void untarStream(TarInputStream tis, 
            File overlayFile) throws IOException {
        TarEntry te;
        overlayFile.mkdir();
        try{
            // Canonical paths resolve ".." and symbolic links before the containment check.
            String dirPath = overlayFile.getCanonicalPath();
            while ((te = tis.getNextEntry()) != null) {
                byte[] buffer = new byte[4096];
                int count;
                final File outFile = new File(overlayFile, te.getName());
                /* refuse entries that resolve outside the target directory */
                String outPath = outFile.getCanonicalPath();
                // The separator suffix keeps sibling directories out: with target /a/offlineData,
                // an entry "../offlineDataX/f" resolves to /a/offlineDataX/f, which starts with
                // "/a/offlineData" but not "/a/offlineData/". Entries written before a rejected
                // one stay on disk.
                if (!outPath.equals(dirPath)
                        && !outPath.startsWith(dirPath + File.separator)) {
                    throw new IOException(
                            "Entry outside target directory: " + te.getName());
                }
                if (te.isDirectory()) {
                    outFile.mkdirs();
                } else {
                    outFile.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(outFile);
                    try {
                        while ((count = tis.read(buffer, 0, buffer.length)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } 
                    finally {
                        out.close();
                    }
                }
            }
        } finally {
            if (tis != null) {
                try {
                    tis.close();
                } catch (IOException e) {}
            }
        }
    }
    
    /** Checks whether contents of two files are identical, comparing
     * their lengths and then every byte.
     * @param file1 - file to compare against.
     * @param file2 - comparison to file1.
     * @return true if both files contain the same data.
     */
    private static boolean contentsEqual(File file1, File file2) {
        // Two empty files compare equal, since the loop ends at the first read.
        boolean equal = true;
        int next1;
        int next2;
        InputStream in1 = null;
        InputStream in2 = null;
        
        next1 = 0;
        
        /* get file sizes */
        if (file1.length() != file2.length()) {
            equal = false;
        }
        else {
            /* open input streams */
            try {
                in1 = new BufferedInputStream(new FileInputStream(file1));
                in2 = new BufferedInputStream(new FileInputStream(file2));
                
                for (;;) {
                    /* check end of file */
                    next1 = in1.read();
                    // Lengths already match, so reaching the end of file1 means both files are
                    // exhausted.
                    if (next1 == -1) {
                        break;
                    }
                    
                    /* check for match */
                    next2 = in2.read();
                    if (next2 != next1) {
                        equal = false;
                        break;
                    }
                }
            }
            catch (FileNotFoundException e) {
                // A missing or unreadable file counts as different.
                equal = false;
            }
            catch (IOException e1) {
                equal = false;
            }
            finally {
                /* close streams */
                if (in1 != null) {
                    try {
                        in1.close();
                    }
                    catch (IOException e) {}
                }
                
                if (in2 != null) {
                    try {
                        in2.close();
                    }
                    catch (IOException e) {}
                }
            }
        }
        return equal;
    }

    /**
     * Common 'start' for offline data access is to get the directory.
     *
     * @param context - used for finding external storage.
     * @return offline data location.
     */
    public static File getOfflineDataDir(Context context) {
        // Same directory that installOfflineData writes to.
        File extDir = context.getExternalFilesDir(null);
        return new File(extDir, "offlineData");
    }

    /** Read the offline dataset manifest.
     * @param overlayDir - the offline data directory.
     * @return the contents of data.json as a text string.
     */
    public static String readDataJson(File overlayDir) {
        File dataJson;
        StringBuilder data;
        BufferedReader in = null;
        String line;
        
        data = null;
        dataJson = new File(overlayDir, "data.json");
        
        if (dataJson.exists()) {        
            data = new StringBuilder();
            
            try {
                in = new BufferedReader(new FileReader(dataJson));
                // Lines are joined without separators, so newlines are dropped; null is returned
                // when data.json is missing or a read fails.
                while ((line = in.readLine()) != null) {
                    data.append(line);
                }
            }
            catch (IOException e) {
                data = null;
            }
            finally {
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (IOException e) {}
                }
            }
        }    
        return (data != null) ? data.toString() : null;
    }
    
    public static void deleteDataJson(File overlayDir){
    	File dataJson = new File(overlayDir, "data.json");
    	// The result of delete is ignored.
    	dataJson.delete();
    }

    /** Get the filename of an offline data asset.
     * @param overlayDir - the offline data directory.
     * @param filename - the filename of the asset.
     * @return the full path of the file.
     */
    public static String getOverlayPath(File overlayDir, String filename) {
        String path;
        File fullFile;
        File ovlDir;
        
        path = null;
        ovlDir = new File(overlayDir, "overlay-data");
        
        fullFile = new File(ovlDir, filename);
        // Returns null when the file is absent; assets live under the overlay-data subdirectory.
        if (fullFile.exists()) {
            path = fullFile.getAbsolutePath();
        }
        return path;
    }
    
    /** Read the binary data from an offline data file.
     * @param overlayDir - the offline data directory.
     * @param filePath - the filename to read.
     * @return the file's contents as a byte array.
     */
    public static byte[] readOverlayBytes(File overlayDir, String filePath) {
        byte[] bytes = null;
        File fullFile;
        File ovlDir;
        ByteArrayOutputStream os = null;
        InputStream is = null;
        
        ovlDir = new File(overlayDir, "overlay-data");
        fullFile = new File(ovlDir, filePath);
        // The whole file is read into memory; any IO error, including a missing file, yields null.
        try {
            os = new ByteArrayOutputStream();
            is = new FileInputStream(fullFile);
            byte[] buffer = new byte[2048];
            int count;
            while ((count = is.read(buffer) ) != -1) {
                os.write(buffer, 0, count);
            }
            bytes = os.toByteArray();
        }
        catch (IOException e) {
            bytes = null;
        }
        finally {
            try {
                if (os != null) {
                    os.close();
                }
            }
            catch (IOException e) {}
            
            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (IOException e) {}
        }
        return bytes;
    }


    /** Tries to delete the given folder recursively.  This respects
     * file system permissions.  Will return true if all the subfolder files,
     * folders and the current directory have been deleted, or if nothing
     * exists at the given path.  If anything cannot be deleted for
     * permissions reasons, it is left as is and returns false.
     * @param dirOrFile
     *      The folder you want to be deleted recursively.  Note, an
     *      existing normal file is not deleted and false is returned.
     * @return If all files and folders have been deleted returns true.  If
     *      anything could not be deleted, the delete will be respected and
     *      that file or folder is left untouched returning false.
     */
    public static boolean deleteRecursive(File dirOrFile){
        // A null argument returns false without touching the file system.
        if (dirOrFile == null) {
            return false;
        }
        
        boolean goodDelete = false;
        
        if(!dirOrFile.exists()){
            goodDelete = true;
        }
        else if (dirOrFile.isDirectory()) {
            String[] children = dirOrFile.list();
            if(children != null){
                boolean canDelete = true;
                // Stops at the first child that cannot be deleted; the remaining children and the
                // directory itself are left as they are.
                for (int i = 0; i < children.length; i++) {
                    File child = new File(dirOrFile, children[i]);
                    
                    if (child.isDirectory()) {
                        canDelete = deleteRecursive(child);
                    }
                    else {
                        canDelete = child.delete();
                    }
                    
                    if (!canDelete) {
                        return false;
                    }
                }
            }
            
            // Also reached when list() returns null; the delete then fails for a non-empty
            // directory.
            goodDelete = dirOrFile.delete();
        }
        // An existing regular file falls through with false, as the doc says.
        return goodDelete;
    }
}
