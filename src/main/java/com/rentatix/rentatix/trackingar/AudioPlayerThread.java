/*
 * Feeds queued PCM sample blocks to the player's track on its own thread, applying play, pause and
 * release requests that other threads post through volatile flags. Each loop pass handles a
 * release first, then a pause or play, then writes one block if playing, otherwise sleeps 20 ms.
 */
package com.rentatix.rentatix.trackingar;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

final class AudioPlayerThread extends Thread {
	final Queue<short[]> queue = new LinkedBlockingQueue<short[]>();
	private AudioPlayer player;
	private volatile boolean releasePending;
	private volatile boolean playPending;
	private volatile boolean pausePending;
	private boolean paused = true;
	private boolean stopped;
	
	AudioPlayerThread(AudioPlayer player) {
		this.player = player;
	}
	public void run(){
		while(!stopped){
			// Release stops, flushes and releases the track, sets it to null, clears the queue and
			// ends the loop, so no later pass touches the track.
			if(releasePending){
				player.track.stop();
				player.track.flush();
				player.track.release();
				player.track = null;
				queue.clear();
				releasePending = false;
				stopped = true;
			}

			else{
				// If both flags are set at once, they cancel each other and the paused state stays
				// as it was.
				if(pausePending && playPending){
					pausePending = false;
					playPending = false;
				}
				else{
					if(pausePending){
						player.track.pause();
						pausePending = false;
						paused = true;
					}
					else{
						if(playPending){
							player.track.play();
							playPending = false;
							paused = false;
						}
					}
				}

				if(!paused && !queue.isEmpty()){
					short[] data = queue.remove();
					player.track.write(data, 0, data.length);
				}
				else{
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}
	void writeSamples(short[] data) {
		queue.add(data);
	}

	public void requestRelease(){
		releasePending = true;
	}

	public void requestPause() {
		playPending = false;
		pausePending = true;
	}

	public void requestPlay() {
		pausePending = false;
		playPending = true;
	}
}
