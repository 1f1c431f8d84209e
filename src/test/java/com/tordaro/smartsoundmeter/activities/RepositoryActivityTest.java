/*
 * Robolectric tests of RepositoryActivity, the screen that lists the JPEG captures in the captures
 * folder. Each test uses capture() to write tiny JPEGs with chosen modification times into dir. It
 * then calls start() to build the activity and reads the list through row() and list(), which
 * first run the main looper so the list is filled. The tests cover ordering, row contents, the
 * empty placeholder, the preview dialog, the select-confirm-delete flow, refresh, the font-size
 * preference and the menu. Calls to capture() come before start() except where a test checks that
 * refresh picks up a new file.
 */
package com.tordaro.smartsoundmeter.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.tordaro.smartsoundmeter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import app.soundmeter.TestDevices;

// Legacy graphics: in NATIVE mode BitmapFactory.decodeFile (the preview) needs
// --add-opens=java.base/java.io=ALL-UNNAMED, which the surefire argLine lacks.
@RunWith(RobolectricTestRunner.class)
public class RepositoryActivityTest {
    /**
     * The one-hour gap means a file stamped NEW must be listed above one stamped OLD; the ordering
     * assertions depend on that.
     */
    private static final long OLD = 1718452800000L, NEW = OLD + 3_600_000L; // 2024-06-15 12:00 UTC, +1 h
    private File dir;
    private RepositoryActivity activity;

    /**
     * Runs before each test. Robolectric's shadow reports external storage as mounted, and dir is
     * set to the captures folder from TestDevices, which refreshRebuildsAndFolderPathShown also
     * expects the activity to show.
     */
    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(TestDevices.getCapturesDir(RuntimeEnvironment.getApplication()));
    }

    /**
     * Writes an 8 by 8 bitmap as a JPEG at quality 90, so the file decodes as a real image for the
     * thumbnail and preview. It then stamps the file with time. The assertTrue stops the test at
     * once if the file system rejects the timestamp, since the expected order would then be
     * meaningless.
     */
    private File capture(String name, long time) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(f.setLastModified(time));
        return f;
    }

    /**
     * setup() drives the activity through create, start, resume and visible. Files must already be
     * in dir when this runs for them to appear in the first listing.
     */
    private void start() {
        activity = Robolectric.buildActivity(RepositoryActivity.class).setup().get();
    }

    private ListView list() {
        // Advances the main looper by 100 ms, so work the activity posts to it within that window,
        // such as filling the list, has run before any view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.findViewById(android.R.id.list);
    }

    /**
     * Index among the on-screen child views; this matches the adapter position only while the list
     * is unscrolled, which holds here with at most two rows.
     */
    private View row(int i) {
        return list().getChildAt(i);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private View panel() {
        return activity.findViewById(R.id.llButtonPanelRepo);
    }

    /**
     * Idling after the click lets posted work such as a dialog, toast or rebuild finish before the
     * caller asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * b.jpg is an hour newer, so it must be row 0. The size text is formatted with the activity as
     * context, so units follow the same locale. The date pattern runs in the test JVM's default
     * zone on both sides. A non-null thumbnail drawable shows the JPEG was decoded.
     */
    @Test
    public void listsCapturesNewestFirstWithSizeDateAndFlags() throws Exception {
        File older = capture("a.jpg", OLD);
        capture("b.jpg", NEW);
        start();
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("b.jpg", text(row(0), R.id.tvTitleList));
        View second = row(1);
        assertEquals("a.jpg", text(second, R.id.tvTitleList));
        assertEquals(Formatter.formatFileSize(activity, older.length()), text(second, R.id.tvSizeList));
        assertEquals(new SimpleDateFormat("E MMM dd yyyy a h:mm:ss").format(new Date(OLD)), text(second, R.id.tvDateList));
        assertEquals("-rw", text(second, R.id.tvPermissionsList));
        assertNotNull(((ImageView) second.findViewById(R.id.ivThumbnailList)).getDrawable());
    }

    /**
     * With no files, the adapter still holds exactly one placeholder row showing msg_noitems. Its
     * checkbox is hidden, so the placeholder cannot be selected.
     */
    @Test
    public void emptyFolderShowsNoItemsRow() {
        start();
        View only = row(0);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(activity.getString(R.string.msg_noitems), text(only, R.id.tvTitleList));
        assertEquals(View.GONE, only.findViewById(R.id.cbSelect).getVisibility());
    }

    /**
     * Clicking position 0 must show a dialog that contains the preview image view.
     */
    @Test
    public void tappingRowOpensPreview() throws Exception {
        capture("a.jpg", OLD);
        start();
        ListView list = list();
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.imgPreviewImage));
    }

    /**
     * The button panel stays hidden until a box is checked. Checking row 1 selects a.jpg, the
     * older file. Delete only opens a confirmation; the positive button removes the file, shows
     * the success toast and rebuilds the list to one row. The panel hides again because the
     * selection is cleared.
     */
    @Test
    public void checkedRowDeletesAfterConfirmAndRebuilds() throws Exception {
        File older = capture("a.jpg", OLD);
        capture("b.jpg", NEW);
        start();
        assertEquals(View.GONE, panel().getVisibility());
        row(1).findViewById(R.id.cbSelect).performClick();
        assertEquals(View.VISIBLE, panel().getVisibility());
        click(R.id.btnRecordingsDelete);
        assertTrue(older.exists()); // asks first
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        assertEquals(activity.getString(R.string.msg_delete_file_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("b.jpg", text(row(0), R.id.tvTitleList));
        assertEquals(View.GONE, panel().getVisibility());
    }

    /**
     * Clicking the box twice unchecks it, so the selection is empty again and the panel hides. A
     * null latest dialog means delete showed no confirmation in this test, only the toast.
     */
    @Test
    public void uncheckingClearsSelectionSoDeleteToastsNothingSelected() throws Exception {
        capture("a.jpg", OLD);
        start();
        View box = row(0).findViewById(R.id.cbSelect);
        box.performClick();
        box.performClick();
        assertEquals(View.GONE, panel().getVisibility());
        click(R.id.btnRecordingsDelete);
        assertEquals(activity.getString(R.string.msg_no_item_selected), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * The file is removed behind the activity's back after it was selected. The confirmation still
     * appears, but the delete fails and shows the failure toast. The rebuild then finds an empty
     * folder and shows the placeholder row.
     */
    @Test
    public void deleteOfVanishedFileToastsFailure() throws Exception {
        File f = capture("a.jpg", OLD);
        start();
        row(0).findViewById(R.id.cbSelect).performClick();
        assertTrue(f.delete());
        click(R.id.btnRecordingsDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.msg_delete_file_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.msg_noitems), text(row(0), R.id.tvTitleList));
    }

    /**
     * The folder label must show dir's path. b.jpg is written after start(), so it only appears
     * once refresh rebuilds the list, and being newer it must then be row 0.
     */
    @Test
    public void refreshRebuildsAndFolderPathShown() throws Exception {
        capture("a.jpg", OLD);
        start();
        assertEquals(dir.getPath(), ((TextView) activity.findViewById(R.id.tvReportsDirecotry)).getText().toString());
        capture("b.jpg", NEW);
        click(R.id.btnRecordingsRefresh);
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("b.jpg", text(row(0), R.id.tvTitleList));
    }

    /**
     * The preference is committed before start() so the activity reads it when it is created. The
     * test expects the value "18" to select the xxl dimensions: normal size for the title and
     * small size for the other three texts, within 0.01 px.
     */
    @Test
    public void fontSizeSettingGivesXxlRows() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("PREFERENCE_FONTSIZE_OUTPUT", "18").commit();
        capture("a.jpg", OLD);
        start();
        View r = row(0);
        float normal = activity.getResources().getDimension(R.dimen.textSizeNormal_xxl);
        float small = activity.getResources().getDimension(R.dimen.textSizeSmall_xxl);
        assertEquals(normal, ((TextView) r.findViewById(R.id.tvTitleList)).getTextSize(), 0.01f);
        for (int id : new int[]{R.id.tvSizeList, R.id.tvDateList, R.id.tvPermissionsList}) {
            assertEquals(small, ((TextView) r.findViewById(id)).getTextSize(), 0.01f);
        }
    }

    /**
     * Idling first lets the options menu be created. Performing item 1008 must report handled and
     * start a chooser that wraps an ACTION_SEND intent; pressing home must finish the activity.
     */
    @Test
    public void shareMenuOpensChooserAndUpFinishes() {
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(1008, 0));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
