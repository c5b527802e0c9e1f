/*
 * Each method builds the channel's subscribe link from the scheme and host string resources, joins
 * it to a localized message and wraps it in an intent for one sharing route; none of them starts
 * the intent.
 */
package com.rentatix.rentatix.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.happeningcreator.ShareLinkHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the intents that share a channel's subscribe link by SMS, email, Twitter and Facebook.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    private static String buildLink(final String channelId, final Context context) {
        return new ShareLinkHelper(context.getString(R.string.rentatix_share_link_scheme),
                context.getString(R.string.rentatix_share_link_host)).buildSubscribeUrl(channelId).toString();
    }

    public static Intent createSmsIntent(final String channelId, final Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        // "sms:" names no recipient, so only the body is filled in, from the "sms_body" extra.
        intent.putExtra("sms_body", context.getString(R.string.rentatix_sendanywherebodytext1) + " "
                + buildLink(channelId, context));
        return intent;
    }

    public static Intent createEmailIntent(final String channelId, final Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type offers the intent to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.rentatix_sendanywhereemailsubject));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.rentatix_sendanywherebodytext1) + " "
                + buildLink(channelId, context));
        return intent;
    }

    public static Intent createTwitterIntent(final String channelId, final Context context)
            throws UnsupportedEncodingException {
        String text = context.getString(R.string.rentatix_twitterauratext) + " " + buildLink(channelId, context);
        // URLEncoder encodes in form style, so spaces in the tweet text become "+"; the checked
        // exception comes from naming the charset.
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(text, "UTF-8")));
    }

    public static Intent createFacebookIntent(final String channelId) {
        // Lacking a context parameter, this uses the DataManager instance for the strings;
        // Uri.encode escapes the whole link, so ":" and "/" become %3A and %2F.
        String link = buildLink(channelId, DataManager.getInstance());
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)));
    }
}
