/*
 * Runs when a TextToSpeech engine finishes starting: on success it speaks the stored text, and on
 * failure it marks speech as unavailable and tells the user.
 */
package libs;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final java.lang.String voiceName;

    @Override
    public final void onInit(final int status) {
        // 0 is TextToSpeech.SUCCESS. Any other status clears the static
        // EditorTextView.ttsAvailable flag and shows the not_found toast.
        if (status == 0) {
            EditorTextView.speak(this.voiceName);
        } else {
            EditorTextView.ttsAvailable = false;
            Toaster.show(StringRes.not_found);
        }
    }

    public TtsInitListener(final java.lang.String str) {
        Locale locale = Locale.US;
        this.voiceName = str;
    }
}
