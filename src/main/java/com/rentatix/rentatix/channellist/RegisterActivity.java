package com.rentatix.rentatix.channellist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.happeningcreator.SelectAugmentationActivity;

/**
 * Asks a guest to sign in: as the guest's "my channels" tab, or before creating an aura from the
 * AR screen.
 */
public class RegisterActivity extends Activity
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.rentatix_mychannelguesttab );
        findViewById( R.id.rentatix_register_button ).setOnClickListener( new RegisterLoginRedirectListener( this ) );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        if ( requestCode == 20 && resultCode == Activity.RESULT_OK )
        {
            // From the AR screen, creating the aura goes on and its result goes back there; as a
            // tab, a new tab bar shows the signed-in tabs.
            if ( getIntent().getBooleanExtra( "isFromTrackingActivity", false ) )
            {
                startActivity( new Intent( this, SelectAugmentationActivity.class ).addFlags( Intent.FLAG_ACTIVITY_FORWARD_RESULT ) );
            }
            else
            {
                startActivityForResult( new Intent( this, ChannelsTabBar.class ), 8 );
            }

            finish();
        }
    }
}
