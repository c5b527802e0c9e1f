/*
 * Applies an accepted privacy change. The reply is parsed as a Channel, and the requested privacy
 * is written to the database under the returned id and revision. The caller's own Channel object
 * then gets the new privacy and revision and is passed to notifySuccess. Any parse, mapping or IO
 * failure falls through to one generic error.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

final class ChangePrivacyResponseHandler implements DownloadCallback {
        
        private ChangePrivacyRequest request;
        
        ChangePrivacyResponseHandler(ChangePrivacyRequest request) {
                this.request = request;
        }
        
        @Override
        public final void onError(int errorCode) {
                request.failWith(errorCode);
        }
        
        @Override
        public final void onResult(Object result) {                
                try {
                        ObjectMapper jsonMapper = request.dataManager.getJsonMapper();
                        // Only the id and revision of this parsed copy are used; the caller
                        // receives the in-memory channel held by the request.
                        Channel service = jsonMapper.readValue((String) result, Channel.class);

                        // Persist the changes.
                        request.dataManager.getDatabaseManager().setPrivacy(service.getChannelId(), service.getRevision(), request.privacy);
                        
                        // Push model changes.
                        request.channel.setPrivacy(request.privacy);
                        // Takes the server's revision, so a later ChangePrivacyRequest on this
                        // channel sends the current revision.
                        request.channel.setRevision(service.getRevision());
                    
                        request.notifySuccess(request.channel);
                        return;
                } catch (JsonParseException e) {            
                } catch (JsonMappingException e) {    
                } catch (IOException e) {                
                }
                 
                // Something went wrong.
                request.notifyError(R.string.rentatix_basicDownloadManagerError);   
        }
}
