package com.rentatix.rentatix;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.CpuFeatures;
import com.rentatix.rentatix.exceptions.RentatixKeyException;
import com.rentatix.rentatix.exceptions.RentatixLaunchException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The intent factory allowing customized launch.
 *
 */
public class RentatixCustomIntentFactory extends RentatixIntentFactory
{
    /**
     * This class has only static methods and is never instantiated.
     */
    private RentatixCustomIntentFactory() {}
    
    /**
     * Returns the {@link Intent} used to start the Rentatix application. 
     * <p>
     * The application key is read from the given raw resource. If the key allows custom
     * button images, an empty image configuration is attached to the intent, which can be
     * filled with {@link #setCustomButtonImage(Intent, RentatixButtonType, int)}.
     * 
     * @param context - the application's environment.
     * @param clientId - the client identifier of the embedding application
     * @param appName - the name of the embedding application 
     * @param keyId - the resource id of the application key.
     * @return - an intent usable to launch the Rentatix application.
     * @throws RentatixLaunchException - if the application key cannot be read.
     */
    public static Intent getRentatixLaunchIntent(final Context context, 
            final String clientId, final String appName, final int keyId) throws RentatixLaunchException
    {
        // The base launch intent is built first, and the key is loaded afterwards.
        final Intent intent = getRentatixLaunchIntent(context, clientId, appName);

        InputStream keyStream = null;
        try
        {
            Resources res = context.getResources();
            keyStream = res.openRawResource(keyId);
            // Any failure while opening the resource or loading the key becomes an
            // RentatixKeyException, and the original exception is not kept as its cause.
            CpuFeatures.loadSignedKey(keyStream);
        }
        catch (Exception e)
        {
            throw new RentatixKeyException();
        }
        finally
        {
            // The stream is closed on both the success and failure paths. A failure to close is
            // ignored.
            if (keyStream != null)
            {
                try
                {
                    keyStream.close();
                }
                catch (IOException e)
                {
                    // not much to do about it
                }
            }
        }
        
        // The image bundle is attached only when AppConfig.customButtonImages is set, and
        // setCustomButtonImage rejects intents without it.
        if (AppConfig.customButtonImages)
        {
            final Bundle buttonConfig = new Bundle();
            intent.putExtra("com.rentatix.rentatix.customImages", buttonConfig);
        }
        
        return intent;
    }
    
    /**
     * Sets a custom image for the type of button passed in. See {@link RentatixButtonType} for 
     * valid button types. 
     *  
     * @param intent - an intent created with {@link #getRentatixLaunchIntent(Context, String, String, int)}
     * @param buttonType - The type of button to be replaced.
     * @param drawableId - The resource id of the drawable image to set.
     * @throws UnsupportedOperationException - if the intent has no image configuration or if the caller does not have 
     * authorization to use this method. See also {@link #getRentatixLaunchIntent(Context, String, String, int)}
     */
    public static void setCustomButtonImage(final Intent intent, 
            final RentatixButtonType buttonType, final int drawableId) 
    {
        // The permission check comes before the intent check, so without permission this throws
        // even for a valid intent.
        if (!AppConfig.customButtonImages)
        {
            throw new UnsupportedOperationException("Invalid permissions");
        }

        if (intent == null || intent.getBundleExtra("com.rentatix.rentatix.customImages") == null)
        {
            throw new UnsupportedOperationException("Invalid intent");
        }

        Bundle buttonConfig = intent.getBundleExtra("com.rentatix.rentatix.customImages");
        // The bundle returned is the one held in the intent's extras, so the put reaches the
        // intent without adding the extra again. Setting the same button type twice keeps the last
        // id.
        buttonConfig.putInt(buttonType.name(), drawableId);
    }
}
