package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.widget.ImageView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.common.Flags;
import com.rentatix.rentatix.common.Marker;

/**
 * Game observer registered with the engine: shows the sport banners and clears the final score
 * board.
 */
final class BannerDisplayer implements Marker {
    final TrackingActivity activity;
    final Runnable clearRunnable;

    BannerDisplayer(final TrackingActivity activity) {
        this.activity = activity;
        this.clearRunnable = new GameEndTask(this);
    }

    /**
     * Shows the football banner for a sport of VALUE_ZERO and the hockey banner otherwise; a touch
     * hides it.
     */
    void showBannerFromAPI(final int sport) {
        ImageView gameBannerView = activity.findViewById(R.id.rentatix_game_banner_view);
        gameBannerView.setImageResource(sport == Flags.VALUE_ZERO
                ? R.drawable.rentatix_football_banner : R.drawable.rentatix_hockey_banner);
        gameBannerView.setVisibility(View.VISIBLE);
        gameBannerView.setOnTouchListener(new HideOnTouchListener(this, gameBannerView));
    }

    void startScheduledInstructions(final int sport) {
        showBannerFromAPI(sport);
    }
}
