/*
 * Finishes an AddChannelAction once the server has created the channel. The reply is parsed as a
 * Channel and filled in with the request's caption, description and PNG-encoded image, public
 * visibility and the current user name. It is then saved asynchronously and ranked as MY.
 * ChannelDraft is reset before the save, and success is notified with the filled-in channel. JSON
 * or IO failures go to failWith with the generic download error id.
 */
package com.rentatix.rentatix.action;

import android.graphics.Bitmap;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.Visibility;
import com.rentatix.rentatix.database.DatabaseManager;
import com.rentatix.rentatix.database.RankKind;
import com.rentatix.rentatix.happeningcreator.ChannelDraft;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Parse the created channel and save it to the database.
 */
final class ChannelUploadResponseHandler implements DownloadCallback {

        private AddChannelAction request;

        ChannelUploadResponseHandler(AddChannelAction request) {
                this.request = request;
        }

        @Override
        public final void onError(int errorCode) {
                request.failWith(errorCode);
        }

        @Override
        public final void onResult(Object result) {                
                try {
                        // Load the JSON.
                        ObjectMapper jsonMapper = request.dataManager.getJsonMapper();
                        Channel response = jsonMapper.readValue((String) result, Channel.class);

                        // Encode the image.
                        byte[] imageData = null;
                        // Without an image, imageData stays null and update receives null.
                        if(request.image != null) {
                                try {
                                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                        // PNG is lossless, so the encoder ignores the quality
                                        // value of 100.
                                        request.image.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                        imageData = outputStream.toByteArray();
                                } catch(OutOfMemoryError error) {
                                        // Go on without the image.
                                }
                        }

                        // Create the new model.
                        response.update(null, request.caption, request.description, imageData, false, Visibility.PUBLIC, 0F, 0, request.dataManager.getAccountManager().getUserName());
                        // The draft is cleared only after the reply has parsed; a parse failure
                        // above leaves it unchanged.
                        ChannelDraft.reset();

                        // Save to the database.
                        DatabaseManager databaseManager = request.dataManager.getDatabaseManager();
                        // The save runs asynchronously with a null callback, so success is
                        // notified without waiting for it to finish.
                        databaseManager.saveChannelListAsync(Arrays.asList(response), null);
                        // Ranks the new channel as MY, using the id the server assigned.
                        databaseManager.addRankings(Arrays.asList(response.getChannelId()), RankKind.MY);
                        
                        // Travel onwards.
                        request.notifySuccess(response);
                        return;
                } catch (JsonParseException e) {
                } catch (JsonMappingException e) {  
                } catch (IOException e) {
                }

                // Something went wrong.
                request.failWith(R.string.rentatix_basicDownloadManagerError);
        }
}
