package com.rentatix.rentatix.trackingar;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;

/**
 * Plays the audio of the current animation through an AudioTrack that is fed
 * by a worker thread. The volume is lowered or muted when audio focus is lost.
 */
public class AudioPlayer implements AudioManager.OnAudioFocusChangeListener {

	private static final AurLogger log = new AurLogger("animAud");

	/**
	 * Track the samples are played through
	 */
	AudioTrack track = null; // null until the first samples are written
	private int sampleRate = 0;
	private AudioPlayerThread worker;
	private final AudioManager audioManager;

	public AudioPlayer() {
		worker = new AudioPlayerThread(this); // thread is started when the
												// first samples arrive
		audioManager = (AudioManager) DataManager.getInstance()
				.getSystemService(Context.AUDIO_SERVICE);

	}

	public void startPlaying() {
		worker.requestPlay();
		// Focus is requested on every play call. If it is refused, the track is muted only when it
		// already exists. A track created later starts at normal volume.
		int result = audioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		AudioTrack t = track;
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED && t!=null) {
			t.setStereoVolume(0.0f, 0.0f);
		}
	}

	public void pause() {
		worker.requestPause();
	}

	public void reset() {
		audioManager.abandonAudioFocus(this);
		worker.requestRelease();
		// The released worker ends; the next track gets a new one.
		worker = new AudioPlayerThread(this);
	}

	public void writeSamples(short data[], int sampleRate, int numChannels) {
		// The track is created once, from the first call's sample rate and channel count. Later
		// calls with a different channel count keep the first channel mask.
		if (track == null) {
			// Counts other than 1, 2, 4 and 5 to 8 fall back to the default mask. Five channels
			// use the 5.1 mask.
			int channelMask = AudioFormat.CHANNEL_OUT_DEFAULT;
			if (numChannels == 1) {
				channelMask = AudioFormat.CHANNEL_OUT_MONO;
			} else if (numChannels == 2) {
				channelMask = AudioFormat.CHANNEL_OUT_STEREO;
			} else if (numChannels == 4) {
				channelMask = AudioFormat.CHANNEL_OUT_QUAD;
			} else if (numChannels == 5 || numChannels == 6) {
				channelMask = AudioFormat.CHANNEL_OUT_5POINT1;
			} else if (numChannels == 7 || numChannels == 8) {
				channelMask = AudioFormat.CHANNEL_OUT_7POINT1;
			}
			int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
					channelMask, AudioFormat.ENCODING_PCM_16BIT);
			int mult = 8;
			if (DataManager.getInstance().isLowMemoryDevice()) {
				mult = 4;
			}
			// For example, a minimum of 4096 bytes gives a 32768-byte buffer, or 16384 on
			// low-memory devices.
			int buffSize = minBufferSize * mult;
			track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channelMask, AudioFormat.ENCODING_PCM_16BIT, buffSize,
					AudioTrack.MODE_STREAM);
			// The worker is started only here, so it starts exactly once, together with its track.
			worker.start();
			this.sampleRate = sampleRate;
		} else if (sampleRate != this.sampleRate) {
			// A later rate change retunes the existing track instead of recreating it.
			track.setPlaybackRate(sampleRate);
			this.sampleRate = sampleRate;
		}
		worker.writeSamples(data);
	}

	/**
	 * Get the playback position (in seconds)
	 * 
	 * @return The playback position (in seconds) of the AudioTrack
	 */
	public double playbackPosition() {
		AudioTrack t = track;
		if (t == null) {
			return 0;
		} else {
			// Head position is in frames. For example, 88200 frames at 44100 Hz gives 2.0 seconds.
			return (double) t.getPlaybackHeadPosition()
					/ t.getPlaybackRate();
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Focus changes are ignored before the track exists or while it is stopped.
		AudioTrack t = track;
		if (t != null
				&& (t.getPlayState() == AudioTrack.PLAYSTATE_PLAYING || t
						.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				t.setStereoVolume(1.0f, 1.0f);
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				t.setStereoVolume(0.0f, 0.0f);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// Ducking plays at 10% volume rather than muting.
				t.setStereoVolume(0.1f, 0.1f);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				t.setStereoVolume(0.0f, 0.0f);
				break;
			default:
				break;
			}
		}
	}

}
