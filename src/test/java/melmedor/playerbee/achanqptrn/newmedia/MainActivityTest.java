package melmedor.playerbee.achanqptrn.newmedia;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void listsTheVideoFoldersWithTheirCounts() throws Exception {
        startMain();
        assertEquals(asList("Clips | 1 Video files", "Movies | 3 Video files"), rows());
    }

    @Test
    public void searchFiltersTheFoldersAndAnEmptyQueryBringsAllBack() throws Exception {
        startMain();
        search("MOV");
        assertEquals(asList("Movies | 3 Video files"), rows());
        search("");
        assertEquals(asList("Clips | 1 Video files", "Movies | 3 Video files"), rows());
    }

    @Test
    public void aFolderFoundBySearchShowsItsVideosAndBackShowsTheFolders() throws Exception {
        startMain();
        search("mov");
        tapRow(0);
        assertEquals("Movies", main.getTitle());
        assertEquals(asList("alpha | <unknown>", "beta | <unknown>", "gamma | <unknown>"), rows());
        main.onBackPressed();
        assertEquals(asList("Clips | 1 Video files", "Movies | 3 Video files"), rows());
    }

    @Test
    public void searchFiltersTheVideosByTitle() throws Exception {
        startMain();
        tapRow(1);
        search("ET");
        assertEquals(asList("beta | <unknown>"), rows());
    }

    @Test
    public void theMenuOpensThePrivacyPolicy() throws Exception {
        startMain();
        shadowOf(main).clickMenuItem(R.id.privacyPolicy);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        ViewGroup content = policy.findViewById(android.R.id.content);
        assertEquals(main.getString(R.string.privacy_policy_text), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
