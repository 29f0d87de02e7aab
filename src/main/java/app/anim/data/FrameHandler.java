package app.anim.data;

import java.io.ByteArrayInputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The sound manager, and the holder of the sound settings of the menu. The int each call passes
 * is the sound channel; the game uses only channel 1, its MIDI music and jingles. The state
 * is static, so the static calls and every FrameHandler object (GameLogic's sound and
 * frameHandler) see the same settings. Media errors are caught: without an audio device nothing
 * plays and the game goes on.
 */
public class FrameHandler {
    // per channel: sound on (chosen at the start prompt), sounds loaded, volume 0..4
    static boolean[] on = new boolean[2];
    static boolean[] ready = new boolean[2];
    static int[] levels = {3, 3};
    // the channel refresh() applies to, and the sound started last
    static int activeChannel;
    static Player current;

    /** A player for the MIDI bytes, or null when none can be made. */
    public static Object load(byte[] data, int channel) {
        try {
            Player p = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
            p.realize();
            return p;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Called once every sound of the channel is loaded; until then the channel plays nothing. */
    public static void markLoaded(int channel) {
        ready[channel] = true;
    }

    /** Chooses the channel whose settings refresh() applies. */
    public static void setChannel(int channel) {
        activeChannel = channel;
    }

    /** Sound on. */
    public static void soundOn(int channel) {
        on[channel] = true;
    }

    /** Sound off. */
    public static void soundOff(int channel) {
        on[channel] = false;
    }

    /** One step of volume up or down, within 0..4. */
    public static void stepVolume(int channel, boolean up) {
        levels[channel] = Math.max(0, Math.min(4, levels[channel] + (up ? 1 : -1)));
    }

    public static int getLevel(int channel) {
        return levels[channel];
    }

    /** Applies the settings of the channel to the sound playing: stops it when sound is off, else sets its volume. */
    public static void refresh() {
        if (current == null) {
            return;
        }
        try {
            if (!on[activeChannel]) {
                current.stop();
            } else {
                VolumeControl volume = (VolumeControl) current.getControl("VolumeControl");
                if (volume != null) {
                    volume.setLevel(levels[activeChannel] * 25);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a sound from load() from its beginning, loops times (-1 without end), at the channel's
     * volume, if the channel's sound is on and the sound could be loaded (load() gives null without an
     * audio device). The third and fifth arguments are always 1 in the game
     * and are not used.
     */
    public static void play(Object sound, int channel, int unused, int loops, int unused2) {
        if (!on[channel] || !ready[channel] || sound == null) {
            return;
        }
        try {
            Player p = (Player) sound;
            p.stop();
            p.setMediaTime(0);
            p.setLoopCount(loops);
            VolumeControl volume = (VolumeControl) p.getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel(levels[channel] * 25);
            }
            p.start();
            current = p;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop(Object sound, int channel) {
        if (sound == null) {
            return;
        }
        try {
            ((Player) sound).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
