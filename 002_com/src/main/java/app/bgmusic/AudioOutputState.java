/*
 * Snapshot of the outputs found by one detection pass, plus the selected entry. Selection changes
 * go through switchTo, which records the new output and then activates it on the AudioManager. The
 * hdmi and wiredHeadset flags are read only by toString.
 */
package app.bgmusic;

import android.media.AudioManager;
import android.text.TextUtils;

import java.util.List;

public class AudioOutputState {

    private final boolean hdmi;
    private final boolean wiredHeadset;

    private final List<AudioOutput> outputs;
    // Currently selected output.
    private AudioOutput currentOutput;

    public AudioOutputState(boolean hdmi, boolean wiredHeadset, List<AudioOutput> outputs, AudioOutput pickCurrent) {
        this.hdmi = hdmi;
        this.wiredHeadset = wiredHeadset;
        this.outputs = outputs;
        this.currentOutput = pickCurrent;
    }

    public List<AudioOutput> getOutputs() {
        return outputs;
    }

    public AudioOutput getCurrentOutput() {
        return currentOutput;
    }

    /**
     * Does nothing for an empty id or for one equal to the current output's id. Otherwise it
     * switches to the first entry with that id, and it leaves the current output untouched when
     * nothing matches.
     */
    public void selectByName(AudioManager audioManager, String selectedName) {
        if (!TextUtils.isEmpty(selectedName) && !selectedName.equals(getCurrentOutput().getId())) {
            for (AudioOutput out : outputs) {
                if (selectedName.equals(out.getId())) {
                    switchTo(audioManager, out);
                    break;
                }
            }
        }
    }

    public void switchTo(AudioManager audioManager, AudioOutput newOutput) {
        currentOutput = newOutput;
        currentOutput.activate(audioManager);
    }

    @Override
    public String toString() {
        return "AudioOutputData{" +
               "isHdmi=" + hdmi +
               ", hasWiredHeadset=" + wiredHeadset +
               ", audioOutputList=" + outputs +
               ", currentAudioOutput=" + currentOutput +
               '}';
    }
}
