/*
 * Callbacks through which a recording and speech manager reports session starts, stops, listening
 * stages and recognition results.
 */
package vn.branovex.sound;

import java.util.ArrayList;

public interface IPetRecordCallBack {
	public void startRecording();
	public void stopRecording();
	public void callBackBeginListening();
	public void callBackBeginSpeech();
	public void callBackEndOfSpeech();
	public void callBackSpeechResult(int errorCode, ArrayList<String> speechText, float[] confidence);
}
