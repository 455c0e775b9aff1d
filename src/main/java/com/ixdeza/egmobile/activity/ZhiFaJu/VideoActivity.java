/*
 * Plays the video whose URI is the launch intent's data, in a VideoView with playback controls
 * that fills its parent under a title bar with a back button. Playback is requested as soon as the
 * screen is created.
 */
package com.ixdeza.egmobile.activity.ZhiFaJu;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixdeza.egmobile.activity.R;

public class VideoActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);

        LinearLayout vopButton = (LinearLayout) findViewById(R.id.head_menu);
        vopButton.setVisibility(View.VISIBLE);
        TextView topbutton=(TextView)findViewById(R.id.head_menu_text);
        topbutton.setText("返回");
        TextView textView=(TextView)findViewById(R.id.titel_text);
        textView.setText("视频播放");
        vopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Uri uri =getIntent().getData();
        VideoView videoView = (VideoView)findViewById(R.id.videoView);
        // The MediaController supplies the play, pause and seek bar overlay attached to the video
        // view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri);
        // Aligning to all four parent edges with MATCH_PARENT makes the video area fill the whole
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(layoutParams);
        // start() can be called before the source is prepared; VideoView holds the request and
        // begins playback once it is ready.
        videoView.start();
        videoView.requestFocus();
    }
}
