/*
 * Wraps a MediaRecorder, a SpeechRecognizer and a PitchPlayer behind one busy flag, and reports
 * progress to an IPetRecordCallBack. startRecord writes microphone audio to a fixed
 * external-storage file that playRecorded later replays. startListening runs speech recognition
 * and mutes the music stream until the session ends. Both kinds of session set _isRecording, so
 * either one blocks the other from starting, and whether mediaRecorder is set tells them apart.
 * The listener must be set before any session starts, since every callback calls it without a null
 * check.
 */
package vn.branovex.sound;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.io.IOException;

public class PetRecordManager implements RecognitionListener
{
	private MediaRecorder mediaRecorder;
	Context mContext;
	private SpeechRecognizer speechRecognizer;
	private IPetRecordCallBack listener;
	private String defaultFilePath;
	/**
	 * One busy flag shared by file recording and speech listening; it starts false.
	 */
	private Boolean _isRecording = false;
	private PitchPlayer pitchPlayer;

	public PetRecordManager(Context ct) {
		this.mContext = ct;
		defaultFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/tempRecorded.3gp";
		setIsRecording(false);
		pitchPlayer = new PitchPlayer(defaultFilePath);
	}

	public void onDestroy()
	{
		if(speechRecognizer != null)
			speechRecognizer.destroy();
		if(mediaRecorder != null)
			mediaRecorder.release();
		AudioManager mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
		// Undoes the music mute that startListening may have left on.
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	public void playAudio(String filePath) throws IOException
	{
		pitchPlayer.setSourcePath(filePath);
		pitchPlayer.stop();
		pitchPlayer.start();
	}

	public void playRecorded() throws IOException
	{
		pitchPlayer.setSourcePath(defaultFilePath);
		// Unlike playAudio, this resets the volume to full before replaying the recorded file.
		pitchPlayer.setVolume(1f);
		pitchPlayer.stop();
		pitchPlayer.start();
	}

	public void startRecord() throws Exception
	{
		// When a session is already running or the device has no microphone, this returns silently
		// and the listener is not told.
		if(!getIsRecording() && isHasMicrophone())
		{
			setIsRecording(true);
			
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setOutputFile(defaultFilePath);
			// The setters keep MediaRecorder's required order: audio source, then output format,
			// then file and encoder, all before prepare.
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
			} catch (Exception e) {
				// A recorder that failed to start is freed with the flag, so later sessions can run.
				mediaRecorder.release();
				mediaRecorder = null;
				setIsRecording(false);
				throw e;
			}
			// The listener hears of the start only after the recorder has actually started.
			listener.startRecording();
		}
	}

	public int stopRecord()
	{
		// A listening session holds the same flag, but only a file recording has a mediaRecorder.
		if(getIsRecording() && mediaRecorder != null)
		{
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
			setIsRecording(false);
			listener.stopRecording();
		}
		// The result is 0 whether or not a recording was stopped.
		return 0;
	}

	public boolean isHasMicrophone() 
	{
		return mContext
				.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
	}

	public Boolean getIsRecording() {
		return _isRecording;
	}

	public void setIsRecording(Boolean _isRecording) {
		this._isRecording = _isRecording;
	}

	public void startListening() {
		if(!getIsRecording())
		{
			setIsRecording(true);
			AudioManager mAudioManager = (AudioManager) mContext
	                .getSystemService(Context.AUDIO_SERVICE);
			// Music stays muted for the session; stopListening, clearSpeechRecognizer, end of
			// speech, errors and results each unmute it.
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			// The recognizer is made on first use and reused; clearSpeechRecognizer nulls it, so
			// the next call makes a new one.
			if(speechRecognizer == null)
			{
				speechRecognizer= SpeechRecognizer.createSpeechRecognizer(mContext);
				speechRecognizer.setRecognitionListener(this);
			}
			final Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
			// Asks for up to 10 candidate transcriptions of US English speech.
			speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
			// Cancelling first drops any session still pending in the recognizer before the new
			// one starts.
			speechRecognizer.cancel();
			speechRecognizer.startListening(speechRecognizerIntent);
		}
	}

	public void stopListening() {
		// The recognizer is not null-checked here, so startListening must have created it first.
		speechRecognizer.cancel();
		speechRecognizer.stopListening();
		if(getIsRecording())
		{
			setIsRecording(false);
		}
		AudioManager mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	public void clearSpeechRecognizer()
	{
		// Needs a live recognizer; afterwards the field is null, so stopListening fails until
		// startListening runs again.
		speechRecognizer.stopListening();
		speechRecognizer.cancel();
		speechRecognizer.destroy();
		speechRecognizer = null;
		setIsRecording(false);
		AudioManager mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	public IPetRecordCallBack getCallBackListener() {
		return listener;
	}

	public void setCallBackListener(IPetRecordCallBack listener) {
		this.listener = listener;
	}

	@Override
	public void onBeginningOfSpeech() {
		Log.e("onBeginningOfSpeech", "onBeginningOfSpeech");
		listener.callBackBeginSpeech();
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
		Log.e("onEndOfSpeech", "onEndOfSpeech");
		// End of speech frees the flag before results arrive, so a new session can start while
		// recognition is still finishing.
		if(getIsRecording())
		{
			setIsRecording(false);
		}
		listener.callBackEndOfSpeech();
		AudioManager mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	@Override
	public void onError(int error) {
		// An error ends the listening session, so its flag is cleared, unless a file recording
		// has taken the flag since end of speech.
		if(getIsRecording() && mediaRecorder == null)
		{
			setIsRecording(false);
		}
		// Errors reach the listener through the results method, with the recognizer's nonzero
		// error code and null text and scores.
		listener.callBackSpeechResult(error, null, null);
		AudioManager mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onReadyForSpeech(Bundle params) 
	{
		listener.callBackBeginListening();
	}

	@Override
	public void onResults(Bundle results) 
	{
		// Success is reported with code 0 and up to 10 candidates; Bundle gives null scores when
		// the recognizer supplies none.
		listener.callBackSpeechResult(0, results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION), 
				results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES));
		AudioManager mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}
}
