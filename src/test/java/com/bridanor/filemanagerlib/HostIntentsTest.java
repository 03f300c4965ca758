/*
 * Tests the screens other apps reach through intents: viewing a file, picking one with GET_CONTENT
 * or PICK, and receiving shared files with SEND or SEND_MULTIPLE. Each test creates files under
 * storage, starts the host activity with the incoming intent and follows the intents it starts
 * into the file list. There a click either offers the file to a chooser, returns it as the host's
 * result, or pastes it. resolved() runs an intent through the package manager, so the manifest's
 * filters, not the test, pick the screen that receives it.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HostIntentsTest extends FlowBase {

    private static Intent view(File file, String type) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type);
    }

    private static void assertOpensWithChooser(Activity activity, File file) {
        // The intent taken from the chooser must be a VIEW of exactly this file's Uri.
        Intent view = chosen(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
    }

    /** The intent as the phone resolves it for startActivity: sent to the one screen whose filter takes it. */
    private static Intent resolved(Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only filters with the default category, which startActivity
        // needs; no match fails the test with the intent's text.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(intent.toString(), info);
        // The copy keeps action, type and extras and only adds the resolved class as an explicit
        // target.
        return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    @Test
    public void viewIntentsShowTheFileInItsFolderAndOpenIt() throws Exception {
        File notes = file("Docs/notes.txt", "x");
        // HostView offers the file to a chooser and then opens its parent folder, passed as the
        // "pathMain" extra.
        HostView hostView = start(HostView.class, view(notes, "text/plain"));
        assertOpensWithChooser(hostView, notes);
        assertEquals(notes.getParent(), next(hostView).getStringExtra("pathMain"));

        // OpenFileActivity instead opens the folder listing, where the file shows without its
        // extension, and the listing offers the file to the chooser.
        OpenFileActivity open = start(OpenFileActivity.class, view(notes, "text/plain"));
        ListActivity folder = follow(next(open));
        assertTrue(texts(folder).contains("notes"));
        assertOpensWithChooser(folder, notes);

        // For a file that does not exist neither host starts anything.
        File gone = new File(notes.getParent(), "gone.txt");
        assertNull(shadowOf(start(HostView.class, view(gone, "text/plain"))).getNextStartedActivity());
        assertNull(shadowOf(start(OpenFileActivity.class, view(gone, "text/plain"))).getNextStartedActivity());
    }

    @Test
    public void pickingAFileReturnsItsPathAndTheTypeFilterHidesOtherKinds() throws Exception {
        File notes = file("Docs/notes.txt", "x");
        File photo = file("Docs/photo.jpg", "x");
        new File(storage, "Docs/Sub").mkdirs();
        Intent images = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        // An image GET_CONTENT with the openable category must reach HostGetActivity through its
        // filter.
        assertEquals(HostGetActivity.class.getName(), resolved(images).getComponent().getClassName());
        // The app's own "get" action is also resolved by filter, then the storage entry leads to
        // the listing.
        HostGetActivity get = follow(resolved(new Intent("com.bridanor.filemanager.get")));
        click(get, "Internal storage");
        ListActivity list = follow(next(get));
        click(list, "Docs");
        withoutExit(() -> click(list, "notes"));
        assertEquals(Activity.RESULT_OK, shadowOf(get).getResultCode());
        assertEquals(notes.getPath(), shadowOf(get).getResultIntent().getData().toString());
        assertEquals(notes.getParent(), Setting.lastGetPath);

        HostAccActivity acc = follow(resolved(new Intent(Intent.ACTION_PICK).putExtra("type", "image/*")));
        ListActivity photos = follow(next(acc));
        List<String> texts = texts(photos);
        assertTrue(texts.toString(), texts.contains("photo") && !texts.contains("notes"));
        withoutExit(() -> click(photos, "photo"));
        assertEquals(photo.getPath(), shadowOf(acc).getResultIntent().getData().toString());
    }

    @Test
    public void sharedFilesArePastedIntoTheChosenFolderThatIsOfferedNextTime() throws Exception {
        File a = file("Inbox/a.txt", "A");
        File b = file("Inbox/b.txt", "B");
        File c = file("Inbox/c.txt", "C");
        new File(storage, "Target").mkdirs();
        HostSendActivity send = start(HostSendActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(c)));
        click(send, "Internal storage");
        ListActivity list = follow(next(send));
        click(list, "Target");
        click(list, "Paste");
        assertEquals("C", read("Target/c.txt"));
        assertTrue(c.exists());

        // Two files come in one SEND_MULTIPLE, as an array list of Uris under EXTRA_STREAM.
        ArrayList<Uri> uris = new ArrayList<>(List.of(Uri.fromFile(a), Uri.fromFile(b)));
        send = start(HostSendActivity.class, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        list = follow(next(send));
        assertNull(shadowOf(send).getNextStartedActivity());
        // This time the listing opens directly at Target, the folder last pasted into, and the
        // host starts nothing further.
        assertEquals(new File(storage, "Target").getPath(), list.listOptions.pathMain);
        click(list, "Paste");
        assertEquals("A", read("Target/a.txt"));
        assertEquals("B", read("Target/b.txt"));
    }
}
