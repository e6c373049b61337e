/*
 * Drives the complaint form's photo flow through the interview tool's picker within one
 * Robolectric run. It writes a one-byte photo into InterviewUtils.PATH_IMAGE and sets up the form.
 * It clicks the form's picture button and builds the picker from the intent the form started for a
 * result. It ticks the first photo and leaves the picker, then hands the picker's result code and
 * intent back to the form. Last, it checks the form's picture grid and its upload row.
 */
package com.talvotia.listen_news.rightmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import com.talvotia.interviewtool.act.PhotoGridAct;
import com.talvotia.interviewtool.bean.FileBean;
import com.talvotia.interviewtool.util.InterviewUtils;
import com.talvotia.listen_news.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The complaint form opens, and a photo ticked in the interview tool's picker comes back into its photo panel. */
@RunWith(RobolectricTestRunner.class)
public class TouSuActivityTest {
    @Test
    public void photoPickedComesBackIntoTheForm() throws Exception {
        File photo = new File(InterviewUtils.PATH_IMAGE, "tousu.jpg");
        // mkdirs creates PATH_IMAGE when it is not there yet, so the write below cannot fail for a
        // missing folder.
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {1});
        TouSuActivity form = Robolectric.buildActivity(TouSuActivity.class).setup().get();

        form.findViewById(R.id.picImageView).performClick();
        // The intent the form started is kept, because receiveResult below finds the form's
        // request code by this same intent.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PhotoGridAct.class, request.intent).setup().get();
        GridView photos = (GridView) picker.findViewById(R.id.gridView);
        // Position 0 is the first photo in the grid, with a null view and id 0.
        photos.performItemClick(null, 0, 0);
        // The picker's result code and intent are read from its shadow only after this click has
        // run.
        picker.findViewById(R.id.rl_back).performClick();
        // Robolectric does not pass results between activities built separately, so the picker's
        // result is delivered to the form's onActivityResult by hand.
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        GridView panel = (GridView) form.findViewById(R.id.picGridView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(1, panel.getAdapter().getCount());
        // The one item must carry the absolute path of the file written at the start.
        assertEquals(photo.getAbsolutePath(), ((FileBean) panel.getAdapter().getItem(0)).path);
        assertEquals(View.GONE, form.findViewById(R.id.uploadLinearLayout).getVisibility());
    }
}
