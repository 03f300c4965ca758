/*
 * Tests taking a photo while the app runs in pick mode for another app. The camera button in the
 * listing finishes that listing and the capture intent is started from the picker below it. The
 * picker is then recreated, as the system may do, and receives the camera's result. The photo is
 * saved under storage and its path is returned as the picker's result before the picker finishes.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class PickCameraTest extends FlowBase {

    @Test
    public void aPhotoTakenInPickModeIsHandedBackToTheCallingAppEvenWhenThePickerWasRecreated() throws Exception {
        // Built with a controller rather than started directly so that the same picker can be
        // recreated later.
        ActivityController<HostGetActivity> picker = Robolectric.buildActivity(HostGetActivity.class, new Intent("com.bridanor.filemanager.get")).setup();
        settle();
        HostGetActivity pick = picker.get();
        assertEquals(View.VISIBLE, pick.findViewById(R.id.imageCamera).getVisibility());
        click(pick, "Internal storage");
        ListActivity list = follow(next(pick));
        View camera = list.findViewById(R.id.imageCamera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        camera.performClick();
        // The listing closes for the camera, and the capture intent is started by the picker, not
        // the listing.
        assertTrue(list.isFinishing());
        Intent capture = next(pick);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The system may drop the picker while the camera app is in front.
        HostGetActivity again = picker.recreate().get();
        settle();

        // A 40 by 30 solid JPEG is served at the capture's EXTRA_OUTPUT Uri, as the camera app
        // would have written it there.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(again.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg.toByteArray()));
        // The result reaches only the recreated picker, so all it needs to save and return the
        // photo must survive recreation.
        withoutExit(() -> shadowOf(again).receiveResult(capture, Activity.RESULT_OK, new Intent()));

        File saved = new File(storage, Const.defPathDef + "/file_mangager.jpg");
        // A saved file of nonzero length shows the JPEG bytes were copied; the result data is its
        // plain path.
        assertTrue(saved.length() > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(saved.getPath(), shadowOf(again).getResultIntent().getData().toString());
        assertTrue(again.isFinishing());
    }
}
