/*
 * Checks that bundled resources are unaltered by comparing them with expected values stored,
 * encoded, in the raw resource rentatix_checksums. verifyChecksums first loads the app's generated
 * string and color resource classes by reflection. verifyChecksumFile then reads the list line by
 * line and decodes each expected value. Depending on the section the line falls in, it computes
 * the actual value from a string resource, a color resource, a class-path file's contents or that
 * file's byte length. String and content checks share one Adler32 instance, and per-kind counters
 * record how many entries of each kind were computed.
 */
package com.rentatix.rentatix.checksum;

import android.content.Context;
import android.content.res.Resources;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AurLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

public final class ChecksumVerifier {

    /**
     * An entry is a name made of letters, digits, underscore, slash, dot or hyphen, then a pipe,
     * then at least two digits: one shift digit and at least one digit of encoded value, so
     * substring(1) below is never empty.
     */
    private static final Pattern linePattern = Pattern.compile("([a-zA-Z0-9\\_/\\.-]+)\\|([0-9]{2,})");
    private final AurLogger logger = new AurLogger("chksum");

    /**
     * Shared by computeFileChecksum and computeStringChecksum, each of which resets it first, so
     * one computation must finish before the next starts.
     */
    private final Checksum checksum = new Adler32();

    private final Context context;

    /**
     * Each compute call increments its counter, failed ones included, and nothing resets them, so
     * the counts accumulate across repeated verifyChecksums calls.
     */
    private int fileCount = 0;
    private int stringCount = 0;
    private int colorCount = 0;
    private int sizeCount = 0;
    
    /**
     * Set by verifyChecksums; findResourceId reads resource ids from these, so the string and
     * color checks need verifyChecksums to have loaded them first.
     */
    private Class<?> stringClass = null;
    private Class<?> colorClass = null;

    public ChecksumVerifier(Context context) {
        this.context = context;
    }

    /**
     * Verify the checksums listed in the bundled checksum resource.
     * 
     * @return true if the computed checksum matches for all files,
     * sizes, strings and colors, false otherwise.
     */
    public final boolean verifyChecksums() {
        try {
            // The nested R class names are built from the runtime package name, and if either
            // class is missing the whole check fails before the list is read.
            stringClass = Class.forName(context.getPackageName() + ".R$string");
            colorClass = Class.forName(context.getPackageName() + ".R$color");
        } catch (ClassNotFoundException e) {
            return false;
        }
        
        boolean result = verifyChecksumFile(R.raw.rentatix_checksums);
        
        Object[] logArgs = {
                stringCount, colorCount, fileCount, sizeCount, result
        };

        return result;
    }
    
    /**
     * Verify the checksums in the given raw resource. Each line corresponds
     * to a single checksum, in this format: 
     * 
     * name|&lt;shift digit&gt;&lt;encoded checksum as decimal&gt;
     * 
     * The first six lines form a header holding the number of entries
     * of each kind.
     * 
     * @param resourceId the raw resource to read
     * @return true if the computed checksum matches for all files,
     * sizes, strings and colors, false otherwise.
     */
    private boolean verifyChecksumFile(int resourceId) {
        InputStream fstream = context.getResources().openRawResource(resourceId);
        DataInputStream in = new DataInputStream(fstream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        // counts[0..5] are decoded from the header; counts[5] also serves as the decoding key
        int[] counts = new int[7];
        // Key for the first five header lines; decoding the sixth header line leaves counts[5]
        // equal to that line's rotated value, which then keys every later line.
        counts[5] = 809275171;
        // Line count at which the current section ends; the header is always the first six lines.
        int nextBoundary = 6;
        int total = 0;

        String strLine;
        
        // Section index: 0 header, 1 strings, 2 colors, 3 file contents, 4 sizes; a later section
        // matches no case and expects 0.
        int t = 0;
        
        try {

            while ((strLine = br.readLine()) != null)   {
                Matcher m = linePattern.matcher(strLine);

                if (m.matches()) {
                    String filename = m.group(1);
                    String checksumRepresentation = m.group(2);
                    
                    long thisCount = counts[5];
                    // The first digit is a rotation amount from 1 to 9; 0 raises an exception that
                    // the catch below turns into a failed check.
                    int shift = Integer.parseInt(checksumRepresentation.substring(0,1));
                    
                    if (shift == 0) {
                        throw new InvalidAlgorithmParameterException("Read invalid shift value of 0");
                    }
                    
                    long targetCount = Long.parseLong(checksumRepresentation.substring(1));
                    
                    // Rotates the decoded number left by shift within 32 bits, then XORs it with
                    // the key. Example: shift 1 and digits 3 give (3 << 1) & 0xFFFFFFFF = 6 and 3
                    // >>> 31 = 0, so the expected value is key ^ 6.
                    thisCount = thisCount ^ ((targetCount << shift) & 0xFFFFFFFFL | targetCount >>> (32 - shift));
                    
                    // Header lines store their decoded value in counts[total]: counts[0] is the
                    // number of body entries and counts[1] to counts[4] are the sizes of the
                    // string, color, content and size sections. Those slots start at 0, so the XOR
                    // just stores the value; for counts[5] it cancels the key.
                    if (t == 0) {
                        // header line
                        counts[total] ^= (int) thisCount;
                    } else {
                        long targetChecksum;
                        
                        switch (t) {
                            case 1: // t == 1 -> strings
                                targetChecksum = computeStringChecksum(filename);
                                break;
                            case 2: // t == 2 -> color
                                targetChecksum = computeColorChecksum(filename);
                                break;
                            case 3: // t == 3 -> file contents
                                targetChecksum = computeFileChecksum(filename);
                                break;
                            case 4: // t == 4 -> size
                                targetChecksum = computeFileSize(filename);
                                break;
                            default: {
                                Object[] logArgs = {filename, t};
                                targetChecksum = 0;
                                break;
                            }
                        }
                        
                        if (thisCount != targetChecksum) {
                            Object[] logArgs = {
                                filename, thisCount, targetChecksum
                            };
                        }
                        
                        // A single mismatch fails the whole check; the -1 a compute method returns
                        // for a missing item fails unless the decoded value is also -1.
                        if (thisCount != targetChecksum) {
                            return false;
                        }
                        
                    }
                    
                    total++;
                    
                    if (total == nextBoundary) {
                        t++;
                        nextBoundary = counts[t] + total;
                    }
                    
                } else {
                    Object[] logArgs = {strLine};
                    return false;
                }
            }

        } catch (IOException e) {
            // Read errors and a zero shift both count as a failed verification.
            return false;
        } catch (InvalidAlgorithmParameterException e) {
            return false;
        } finally {
            try {
				// Closing the BufferedReader also closes the raw resource stream it wraps.
				br.close();
			} catch (IOException e) {}
        }

        // counts[0] covers only body entries, so the six header lines are added; a list that is
        // cut short or has extra well-formed lines fails here.
        int expectedTotal = counts[0] + 6;
        
        if (total != expectedTotal) {
            Object[] logArgs = {expectedTotal, total};
            return false;
        }

        return true;
    }

    /**
     * Returns the Adler32 of a class-path resource's full contents, read in 1 KB blocks, or -1 if
     * the resource is missing or a read fails; any caller of this public method also advances
     * fileCount.
     */
    public final long computeFileChecksum(String filename) {
        fileCount++;
        
        checksum.reset();
        
        InputStream file = context.getClassLoader().getResourceAsStream(filename);
        byte[] buffer = new byte[1024];

        if (file == null) {
            Object[] logArgs = {filename};
            return -1;
        }

        int read;
        try {
            while ((read = file.read(buffer)) > 0) {
                checksum.update(buffer, 0, read);
            }

        } catch (IOException e) {
            Object[] logArgs = {filename};
            return -1;
        } finally {
            try {
                file.close();
            } catch (IOException e) {}
        }

        return checksum.getValue();
    }
    
    /**
     * Finds the length by reading the resource to the end and summing the bytes read, or returns
     * -1 if it is missing or unreadable; the int total is widened to long.
     */
    private long computeFileSize(String filename) {
        sizeCount++;
        
        InputStream file = context.getClassLoader().getResourceAsStream(filename);
        byte[] buffer = new byte[1024];

        if (file == null) {
            Object[] logArgs = {filename};
            return -1;
        }

        int read;
        int result = 0;
        try {
            while ((read = file.read(buffer)) > 0) {
                result += read;
            }

        } catch (IOException e) {
            Object[] logArgs = {filename};
            return -1;
        } finally {
            try {
                file.close();
            } catch (IOException e) {}
        }
        return result;
    }

    /**
     * Finds the string's id by field name in R$string, then hashes its UTF-8 bytes; returns -1
     * when the field, the resource or the encoding is unavailable.
     */
    private long computeStringChecksum(String resourcePath) {
        stringCount++;
        
        checksum.reset();

        final int id;
        try {
            id = findResourceId(resourcePath, stringClass);
        } catch (NoSuchFieldException e) {
            return -1;
        }

        String string;
        try {
            string = context.getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            Object[] logArgs = {resourcePath};
            return -1;
        }
        
        // Each newline is hashed as the two characters backslash and n, so the expected value must
        // be computed over that escaped form.
        String tempString = string.replace("\n", "\\n");
        
        byte[] stringBytes;
        try {
            stringBytes = tempString.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            Object[] logArgs = {resourcePath, tempString};
            return -1;
        }

        checksum.update(stringBytes, 0, stringBytes.length);

        return checksum.getValue();
    }

    /**
     * Returns the resolved color as an unsigned 32-bit number, or -1 when the field or resource is
     * missing.
     */
    private long computeColorChecksum(String resourcePath) {
        colorCount++;

        final int id;
        try {
            id = findResourceId(resourcePath, colorClass);
        } catch (NoSuchFieldException e) {
            return -1;
        }

        int color;
        try {
            color = context.getResources().getColor(id);
        } catch (Resources.NotFoundException e) {
            Object[] logArgs = {resourcePath};
            return -1;
        }
        
        String colorAsString = Integer.toHexString(color);

        // The hex round trip turns the signed int into its unsigned value: opaque black 0xFF000000
        // is -16777216 as an int but 4278190080 here.
        return Long.parseLong(colorAsString, 16);
    }
    
    /**
     * Reads the static int field named resourcePath from the given R class; security, argument and
     * access errors are all rethrown as NoSuchFieldException, so callers handle a single exception
     * type.
     */
    private static int findResourceId(String resourcePath, Class<?> resourceClass) throws NoSuchFieldException {
        Field field;
        
        try {
            field = resourceClass.getDeclaredField(resourcePath);
        } catch (SecurityException e) {
            Object[] logArgs = {resourcePath};
            throw new NoSuchFieldException();
        } catch (NoSuchFieldException e) {
            Object[] logArgs = {resourcePath};
            throw e;
        }
        
        try {
            // The field is static, so the object passed to getInt is ignored.
            return field.getInt(resourceClass);
        } catch (IllegalArgumentException e) {
            Object[] logArgs = {resourcePath};
            throw new NoSuchFieldException();
        } catch (IllegalAccessException e) {
            Object[] logArgs = {resourcePath};
            throw new NoSuchFieldException();
        }
    }
}
