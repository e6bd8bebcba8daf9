// Stand-in for the phone's equalizer engine, which Robolectric lacks (its Equalizer has no presets
// and a level range of 0 to 0). Like the engine, it keeps one state per audio session: five bands,
// five named presets that set the band levels, a range of -1500 to 1500 millibels, and the levels
// that setBandLevel stores.
package phone;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

@Implements(Equalizer.class)
public class EqualizerEngine extends ShadowEqualizer {

    private static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk"};
    private static final short[][] PRESET_LEVELS = {
            {300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100},
            {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}};
    private static final Map<Integer, short[]> SESSIONS = new HashMap<>();

    @RealObject
    private Equalizer equalizer;
    /**
     * This session's band levels, then its current preset.
     */
    private short[] state;

    @Implementation
    protected void __constructor__(int priority, int audioSession) {
        state = SESSIONS.computeIfAbsent(audioSession, s -> new short[]{0, 0, 0, 0, 0, -1});
        Shadow.invokeConstructor(Equalizer.class, equalizer,
                ClassParameter.from(int.class, priority), ClassParameter.from(int.class, audioSession));
    }

    @Override
    @Implementation
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        ByteBuffer p = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
        int what = p.getInt();
        short level = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort();
        // Any parameter other than a band level or the current preset is dropped, yet it still
        // reports SUCCESS.
        if (what == Equalizer.PARAM_BAND_LEVEL) {
            // The band index is not checked, so index 5 overwrites the stored preset, and an index
            // below 0 or above 5 throws ArrayIndexOutOfBoundsException.
            state[p.getInt()] = level;
        } else if (what == Equalizer.PARAM_CURRENT_PRESET) {
            if (level < 0 || level >= PRESETS.length) {
                return AudioEffect.ERROR_BAD_VALUE;
            }
            System.arraycopy(PRESET_LEVELS[level], 0, state, 0, PRESET_LEVELS[level].length);
            state[5] = level;
        }
        return AudioEffect.SUCCESS;
    }

    @Override
    @Implementation
    protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
        ByteBuffer p = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
        ByteBuffer v = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder());
        switch (p.getInt()) {
            case Equalizer.PARAM_NUM_BANDS: v.putShort((short) 5); break;
            case Equalizer.PARAM_LEVEL_RANGE: v.putShort((short) -1500).putShort((short) 1500); break;
            case Equalizer.PARAM_BAND_LEVEL: v.putShort(state[p.getInt()]); break;
            case Equalizer.PARAM_CURRENT_PRESET: v.putShort(state[5]); break;
            case Equalizer.PARAM_GET_NUM_OF_PRESETS: v.putShort((short) PRESETS.length); break;
            case Equalizer.PARAM_GET_PRESET_NAME: v.put(PRESETS[p.getInt()].getBytes()).put((byte) 0); break;
            default: return AudioEffect.ERROR_BAD_VALUE;
        }
        return v.position();
    }

    @Resetter
    public static void resetSessions() {
        SESSIONS.clear();
    }
}
