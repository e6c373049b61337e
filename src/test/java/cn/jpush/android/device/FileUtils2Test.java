/*
 * Exercises FileUtils2 in the app's files directory: deleteFile on a folder tree, a single file
 * and a missing path, and the cases writeTextFile refuses.
 */
package cn.jpush.android.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the push SDK alone, without the app's MyApp
public class FileUtils2Test {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void deleteFileRemovesAFolderWithAllItHolds() throws IOException {
        File folder = new File(context.getFilesDir(), "message");
        File nested = new File(folder, "images");
        // mkdirs creates both message and message/images, so each level can hold one file.
        assertTrue(nested.mkdirs());
        write(new File(folder, "page.html"));
        write(new File(nested, "a.png"));
        File single = new File(context.getFilesDir(), "single.txt");
        write(single);

        FileUtils2.deleteFile(folder.getAbsolutePath());
        FileUtils2.deleteFile(single.getAbsolutePath());
        // A path that does not exist is also passed; the test only requires that no exception is
        // thrown.
        FileUtils2.deleteFile(new File(context.getFilesDir(), "absent").getAbsolutePath());

        assertFalse(folder.exists());
        assertFalse(single.exists());
        // The parent files directory survives, so deletion reaches no higher than the path it is
        // given.
        assertTrue(context.getFilesDir().isDirectory());
    }

    @Test
    public void writeTextFileWritesNothingWithoutAPathOrABodyAndNeedsAContext() {
        File file = new File(context.getFilesDir(), "page.txt");
        // An empty path or an empty body returns false, and no file is created.
        assertFalse(FileUtils2.writeTextFile("", "body", context));
        assertFalse(FileUtils2.writeTextFile(file.getAbsolutePath(), "", context));
        assertFalse(file.exists());
        try {
            // A null context throws IllegalArgumentException rather than returning false.
            FileUtils2.writeTextFile(file.getAbsolutePath(), "body", null);
            fail("no context, no write");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Writes one byte so each file is non-empty; the stream is closed before deleteFile runs.
     */
    private static void write(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(1);
        out.close();
    }
}
