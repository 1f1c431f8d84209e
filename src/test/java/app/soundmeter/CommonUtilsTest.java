/*
 * Checks CommonUtils under Robolectric against the app's own resources: text-size keys choosing a
 * pair of dimensions, capitalize, and the language code taken from the configured locale.
 */
package app.soundmeter;

import static org.junit.Assert.*;

import android.content.Context;

import com.tordaro.smartsoundmeter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The returned array holds the normal size first and the small size second, each compared with
     * the resource dimension to within 0.01.
     */
    private void assertSizes(int normal, int small, Float[] sizes) {
        assertEquals(ctx.getResources().getDimension(normal), sizes[0], 0.01f);
        assertEquals(ctx.getResources().getDimension(small), sizes[1], 0.01f);
    }

    @Test
    public void textSizeKeysMapInPairsToBuckets() {
        int[][] buckets = {{R.dimen.textSizeNormal_sm, R.dimen.textSizeSmall_sm},
                {R.dimen.textSizeNormal_md, R.dimen.textSizeSmall_md}, {R.dimen.textSizeNormal_lg, R.dimen.textSizeSmall_lg},
                {R.dimen.textSizeNormal_xl, R.dimen.textSizeSmall_xl}, {R.dimen.textSizeNormal_xxl, R.dimen.textSizeSmall_xxl}};
        // Keys map two to a bucket through (key - 10) / 2: 10 and 11 give sm, 12 and 13 md, on up
        // to 18 and 19 for xxl.
        for (int key = 10; key <= 19; key++) {
            int[] b = buckets[(key - 10) / 2];
            assertSizes(b[0], b[1], CommonUtils.getTextSizes(ctx, String.valueOf(key)));
        }
    }

    @Test
    public void textSizeUnknownKeyGivesLargeAndNullGivesFallback() {
        // "20" lies past the last bucket and must fall back to the lg pair, while a null key gives
        // the fixed sizes 14 and 10 with no resource lookup.
        assertSizes(R.dimen.textSizeNormal_lg, R.dimen.textSizeSmall_lg, CommonUtils.getTextSizes(ctx, "20"));
        assertArrayEquals(new Float[]{14f, 10f}, CommonUtils.getTextSizes(ctx, null));
    }

    @Test
    public void capitalizeLowersRestAndKeepsEmptyOrNull() {
        // Only the first letter is raised and the rest lowered, so "hELLO" becomes "Hello"; empty
        // and null come back unchanged.
        assertEquals("Hello", CommonUtils.capitalize("hELLO"));
        assertEquals("", CommonUtils.capitalize(""));
        assertNull(CommonUtils.capitalize(null));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void languageCodeFollowsLocaleAndFallsBackToEn() {
        // The ko-rKR qualifier sets the test locale, so the code comes from the context; a null
        // context gives "en".
        assertEquals("ko", CommonUtils.getLanguageCode(ctx));
        assertEquals("en", CommonUtils.getLanguageCode(null));
    }
}
