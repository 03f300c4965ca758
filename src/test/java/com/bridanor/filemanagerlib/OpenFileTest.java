/*
 * Tests how files opened from a folder listing are shown: pictures in the gallery, audio in
 * AudioActivity, video in VideoActivity when Setting.isVideoPlayer is on, and other files through
 * the system chooser. The gallery holds only the folder's pictures, swipes between them and shares
 * the current one. A file deleted after it was listed opens nothing.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import arb.mhm.arbimagezoom.GestureImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

public class OpenFileTest extends AppTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesOpenInTheGalleryThatSwipesAndSharesTheFolderPictures() throws Exception {
        // a.jpg holds no picture data but counts as a picture by its name, while c.txt is left
        // out, giving two pages.
        File a = file("Pics/a.jpg", "x");
        picture("Pics/b.png", Color.RED);
        file("Pics/c.txt", "x");
        ListActivity list = browse("Pics");
        click(list, "b");
        GalleryActivity gallery = follow(next(list));
        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The gallery opens on b, the picture that was clicked.
        assertEquals("b", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // Only a page that decoded holds a BitmapDrawable, so the first one found is b's red
        // picture.
        Bitmap shown = views(gallery, GestureImageView.class).stream().map(ImageView::getDrawable).filter(BitmapDrawable.class::isInstance)
                .map(page -> ((BitmapDrawable) page).getBitmap()).findFirst().orElseThrow();
        assertEquals(Color.RED, shown.getPixel(6, 4));
        // Moving to page 0 and sharing sends a.jpg with the JPEG type.
        pager.setCurrentItem(0);
        gallery.findViewById(R.id.imageShare).performClick();
        assertEquals(Uri.fromFile(a), shared(gallery, "image/jpeg").get(0));
    }

    @Test
    public void audioVideoAndOtherFilesOpenInTheirPlayersOrTheSystemChooserUnlessGone() throws Exception {
        file("Mix/song.mp3", "x");
        File clip = file("Mix/clip.mp4", "x");
        File notes = file("Mix/notes.txt", "x");
        // With this setting on, clip.mp4 opens in VideoActivity instead of going to the chooser.
        Setting.isVideoPlayer = true;
        ListActivity list = browse("Mix");
        click(list, "song");
        assertEquals(AudioActivity.class.getName(), next(list).getComponent().getClassName());

        click(list, "clip");
        VideoActivity video = follow(next(list));
        // The VideoView is the first child of the first child of the content view; it must play
        // the file's path, be started, and be kept in Global.videoActivity.
        ShadowVideoView player = shadowOf((VideoView) ((ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0));
        assertEquals(clip.getPath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertSame(video, Global.videoActivity);

        click(list, "notes");
        Intent view = chosen(list);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(notes), view.getData());
        // The type text/plain comes from the .txt extension.
        assertEquals("text/plain", view.getType());

        // Once the file is gone its row still exists but clicking it starts nothing.
        assertTrue(notes.delete());
        click(list, "notes");
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
