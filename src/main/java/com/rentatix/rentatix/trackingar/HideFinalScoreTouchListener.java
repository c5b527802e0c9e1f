/*
 * Dismisses the final score display on touch by hiding its image and text and advancing the game
 * state. It also removes the pending clear runnable from the activity handler. If the game state
 * then has pending instructions, they are started and the touch is consumed.
 */
package com.rentatix.rentatix.trackingar;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;

final class HideFinalScoreTouchListener implements OnTouchListener {
    private FinalScoreTask owner;
    private ImageView imageView;
    private TextView textView;
    
    HideFinalScoreTouchListener( FinalScoreTask owner, ImageView imageView, TextView textView ) {
        this.owner = owner;
        this.imageView = imageView;
        this.textView = textView;
    }

    public boolean onTouch(View v, MotionEvent event) {
        imageView.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.INVISIBLE);
        owner.owner.activity.gameState.advance();
        owner.owner.activity.handler.removeCallbacks(owner.owner.clearRunnable);
        if(owner.owner.activity.gameState.hasPendingInstructions()){
            owner.owner.startScheduledInstructions(owner.owner.activity.gameState.pendingInstructions());
            return true;
        }
        // Returning false lets the touch go on to other handlers.
        return false;
    }
}
