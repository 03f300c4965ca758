package com.bridanor.filemanagerlib;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Full-screen player of the "file" extra that Global.openFile sends, with a play/pause button.
 * The views are built here, with no layout. Global.videoActivity points at this screen while it is
 * open, so MediaReceiver can pause it on a headset unplug or a phone call.
 */
public class VideoActivity extends BaseActivity {
    private VideoView videoView;
    private ImageView imagePlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Global.videoActivity = this;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            FrameLayout layout = new FrameLayout(this);
            layout.setBackgroundColor(Color.BLACK);
            videoView = new VideoView(this);
            layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            imagePlay = new ImageView(this);
            imagePlay.setOnClickListener(new play_click());
            layout.addView(imagePlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            setContentView(layout);

            // At the end the button shows play again; pressing it starts the video over.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    imagePlay.setImageResource(android.R.drawable.ic_media_play);
                }
            });
            videoView.setVideoPath(getIntent().getExtras().getString("file"));
            startPlay();
        } catch (Exception e) {
            Global.addError("F199", e);
        }
    }

    private void startPlay() {
        videoView.start();
        imagePlay.setImageResource(android.R.drawable.ic_media_pause);
    }

    public void pausePlay() {
        videoView.pause();
        imagePlay.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDestroy() {
        Global.videoActivity = null;
        super.onDestroy();
    }

    private class play_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (videoView.isPlaying())
                    pausePlay();
                else
                    startPlay();
            } catch (Exception e) {
                Global.addError("F199", e);
            }
        }
    }
}
