package vn.branovex.sound;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays its source file at a raised pitch: SoundPool plays at a rate above 1, which raises the
 * pitch, so the pet repeats the voice. The file is loaded anew on each start, since a recording
 * overwrites it.
 */
public class PitchPlayer implements SoundPool.OnLoadCompleteListener {
	private static final float PITCH_RATE = 1.5f;

	private final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	private String sourcePath;
	private float volume = 1f;
	private int soundId;
	private int streamId;

	public PitchPlayer(String path) {
		sourcePath = path;
		soundPool.setOnLoadCompleteListener(this);
	}

	public void setSourcePath(String path) {
		sourcePath = path;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public void start() {
		soundId = soundPool.load(sourcePath, 1);
	}

	@Override
	public void onLoadComplete(SoundPool pool, int sampleId, int status) {
		if (status == 0 && sampleId == soundId)
			streamId = pool.play(sampleId, volume, volume, 1, 0, PITCH_RATE);
	}

	/** Ends playback and frees the loaded file; does nothing when nothing plays. */
	public void stop() {
		if (streamId != 0)
			soundPool.stop(streamId);
		if (soundId != 0)
			soundPool.unload(soundId);
		streamId = 0;
		soundId = 0;
	}
}
