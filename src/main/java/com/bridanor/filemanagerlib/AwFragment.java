/*
 * One gallery page: onCreate reads the image path from the fragment's "file" argument, and
 * onCreateView inflates a zoomable GestureImageView that shows that image, or the type_jpg icon
 * when no bitmap is loaded.
 */
package com.bridanor.filemanagerlib;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import arb.mhm.arbimagezoom.GestureImageView;
import arb.mhm.arbstandard.ArbImage;

public class AwFragment extends Fragment {
    //**************************************************************************************************************
	private String currentFile;
	//**************************************************************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must already be set, as AwFragmentAdapter.getItem does; a missing key yields
		// an empty path.
		currentFile = getArguments().getString("file", "");
	}
	//**************************************************************************************************************
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return showPhoto(inflater, container);
	}
	//**************************************************************************************************************
	private View showPhoto(LayoutInflater inf, ViewGroup cont) {
		try {
			View ret = inf.inflate(R.layout.box_gallery, cont, false);
			GestureImageView giv = ret.findViewById(R.id.imageGallery);
			Bitmap bi = ArbImage.loadBitmap(currentFile);
			if (bi != null) {
				giv.setImageBitmap(bi);
			} else {
				giv.setImageResource(R.drawable.type_jpg);
			}
			return ret;
		} catch (Exception e) {
			Global.addError("F029", e);
		}
		// Reached only after an error has been logged; the fragment then has no view.
		return null;
	}
	//**************************************************************************************************************
}
