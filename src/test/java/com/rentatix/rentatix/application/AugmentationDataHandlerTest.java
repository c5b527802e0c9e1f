/*
 * Tests how the AR engine fetches data for augmentations enabled on it. A guest session on the
 * stub uploads a file, and the engine is given one augmentation that points to that file and one
 * that does not exist. The engine's event handler collects what comes back into a list. Data that
 * arrives ends up as a local file named by the engine's data URLs. Failures, including data that
 * cannot be stored, arrive as AugmentationErrorEvents carrying the augmentation id.
 * WorldSyncManagerTest reuses post and id.
 */
package com.rentatix.rentatix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.os.Environment;

import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.augmentationevents.AugmentationErrorEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEvent;
import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.stub.server.StubServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AugmentationDataHandlerTest {

    /**
     * Posts to the stub server with the session cookie in cookie[0], which a new session replaces;
     * data, if any, goes as an uploaded file. Returns the reply.
     */
    static String post(StubServer server, String[] cookie, String path, String data) throws Exception {
        // cookie is a one-slot array, so a Set-Cookie reply updates the caller's holder in place
        // for the next call.
        HttpURLConnection post = (HttpURLConnection) new URL(server.url + path).openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("Cookie", cookie[0]);
        if (data != null) {
            post.setDoOutput(true);
            // A hand-built multipart body with boundary b: one part named augData with file name
            // a.mp4, holding data as UTF-8 bytes.
            post.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
            try (OutputStream out = post.getOutputStream()) {
                out.write(("--b\r\nContent-Disposition: form-data; name=\"augData\"; filename=\"a.mp4\"\r\n"
                        + "Content-Type: video/mp4\r\n\r\n" + data + "\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, post.getResponseCode());
        if (post.getHeaderField("Set-Cookie") != null) {
            // Keeps only the name=value part before the first ";", the form a Cookie header sends
            // back.
            cookie[0] = post.getHeaderField("Set-Cookie").split(";")[0];
        }
        // With \A as the delimiter, next() returns the whole body as one token; an empty body
        // makes it throw NoSuchElementException.
        return new Scanner(post.getInputStream()).useDelimiter("\\A").next();
    }

    /** The id in a reply of the stub server. */
    static String id(String reply) {
        // Matches "id" or "_id" followed by a quoted value and returns the first hit, e.g.
        // {"_id":"a1"} gives a1. A reply with neither fails the test.
        Matcher id = Pattern.compile("\"_?id\":\"([^\"]+)\"").matcher(reply);
        assertTrue(id.find());
        return id.group(1);
    }

    @Test
    public void addedLinkGetsItsDataFromTheServerOrAnErrorEvent() throws Exception {
        StubServer server = StubServer.start();
        String[] guest = new String[1];
        post(server, guest, "/phone/register", null);
        String augId = id(post(server, guest, "/phone/addAugmentation", "video data"));
        AuraEngine engine = DataManager.getInstance().getArSession();
        List<AugmentationEvent> events = new CopyOnWriteArrayList<AugmentationEvent>();
        engine.setAugmentationEventHandler(events::add);

        engine.setAugmentationEnabled(new Augmentation("link", augId, "1", "1", "", "world"), false);
        engine.setAugmentationEnabled(new Augmentation("gone", "missing", "1", "1", "", "world"), false);
        // Waits for both outcomes. Element 1 of link's data URLs is a local file path, and that
        // file's bytes must equal the upload.
        Launch.idleUntil(() -> engine.getDataURLs("link")[1] != null && !events.isEmpty());
        assertEquals("video data", new String(Files.readAllBytes(Paths.get(engine.getDataURLs("link")[1])), StandardCharsets.UTF_8));
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof AugmentationErrorEvent);
        assertEquals("missing", events.get(0).getAugID());
    }

    @Test
    public void dataThatCannotBeStoredGivesAnErrorEvent() throws Exception {
        StubServer server = StubServer.start();
        String[] guest = new String[1];
        post(server, guest, "/phone/register", null);
        String augId = id(post(server, guest, "/phone/addAugmentation", "video data"));
        // With a directory already made at tmp/<augId> under external storage, storing the data
        // fails and the engine reports an error event for that id.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tmp/" + augId).mkdirs());
        AuraEngine engine = DataManager.getInstance().getArSession();
        List<AugmentationEvent> events = new CopyOnWriteArrayList<AugmentationEvent>();
        engine.setAugmentationEventHandler(events::add);

        engine.setAugmentationEnabled(new Augmentation("link", augId, "1", "1", "", "world"), false);
        Launch.idleUntil(() -> !events.isEmpty());
        assertTrue(events.get(0) instanceof AugmentationErrorEvent);
        assertEquals(augId, events.get(0).getAugID());
    }
}
