package melmedor.playerbee.achanqptrn.newmedia;

import android.app.Dialog;
import android.media.audiofx.Equalizer;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import melmedor.playerbee.achanqptrn.newmedia.DBCode.BandsClass;
import melmedor.playerbee.achanqptrn.newmedia.DBCode.Database;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest extends AppTest {

    @Test
    public void aFirstSaveInsertsARowPerBandALaterOneUpdatesThemAndOnlyThePresetSavedLastIsActive() {
        Database database = new Database(RuntimeEnvironment.getApplication(), new ArrayList<>(asList(0, 1, 2, 3, 4)));
        assertEquals(1, database.getActivatedBandPreset().preset_id);
        database.update(new ArrayList<>(asList(100, 200, 300, 400, 500)), 2);
        assertEquals(3, database.getActivatedBandPreset().preset_id);
        database.update(new ArrayList<>(asList(0, 0, 0, 0, 0)), 1);
        assertEquals(2, database.getActivatedBandPreset().preset_id);
        database.update(new ArrayList<>(asList(-100, -200, -300, -400, -500)), 2);
        assertEquals(3, database.getActivatedBandPreset().preset_id);
        assertEquals(asList(-100, -200, -300, -400, -500), levels(database.getCompleteData(2)));
    }

    @Test
    public void aDatabaseMadeWithNoListStartsWithNoPresetAndStillSaves() {
        Database database = new Database(RuntimeEnvironment.getApplication(), null);
        assertEquals(0, database.getActivatedBandPreset().preset_id);
        assertTrue(database.update(new ArrayList<>(asList(100, 200, 300, 400, 500)), 0));
    }

    @Test
    public void aPresetSavedWithAChangedBandIsAppliedOnTheNextTrackAndTheSheetOpensOnIt() throws Exception {
        play(0);
        Dialog sheet = openSheet();
        spinner(sheet).setSelection(2);
        settle();
        drag(band(sheet, 0), 2500);
        sheet.findViewById(R.id.saveDialogue_eq).performClick();
        assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
        sheet.dismiss();

        click(R.id.forword);
        assertEquals("beta beta.mp4", playing());
        Equalizer engine = new Equalizer(0, activity.mediaPlayer.getAudioSessionId());
        assertEquals("Dance", engine.getPresetName(engine.getCurrentPreset()));
        assertEquals(1000, engine.getBandLevel((short) 0));
        assertEquals(200, engine.getBandLevel((short) 2));
        sheet = openSheet();
        assertEquals(2, spinner(sheet).getSelectedItemPosition());
        assertEquals(2500, band(sheet, 0).getProgress());
    }

    private Dialog openSheet() {
        click(R.id.bassBooster);
        return ShadowDialog.getLatestDialog();
    }

    private static Spinner spinner(Dialog sheet) {
        return (Spinner) ((ViewGroup) sheet.findViewById(R.id.linear)).getChildAt(0);
    }

    /**
     * The slider of band j, below the spinner.
     */
    private static SeekBar band(Dialog sheet, int j) {
        return (SeekBar) ((ViewGroup) ((ViewGroup) sheet.findViewById(R.id.linear)).getChildAt(1 + j)).getChildAt(1);
    }

    private static List<Integer> levels(List<BandsClass> bands) {
        List<Integer> levels = new ArrayList<>();
        for (BandsClass band : bands) {
            levels.add(band.band_value);
        }
        return levels;
    }
}
