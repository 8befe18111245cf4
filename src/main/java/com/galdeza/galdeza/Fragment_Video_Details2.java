/*
 * Streams one video in a VideoView with standard playback controls. Before the view is created,
 * the caller must call setStrDetailsFrom and pass the file name as the videoUrl argument, because
 * onCreateView reads both and init builds the stream path straight away. A non-cancelable progress
 * dialog covers the screen until the player is ready, and then playback starts by itself.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.utils.Class_ConnectionDetector;

public class Fragment_Video_Details2 extends Fragment {
    View rootview;

    ProgressDialog pDialog;
    VideoView videoView;

    String videoUrl;
    Class_ConnectionDetector cd;

    /**
     * Held only in this field, not in the arguments bundle. GALLERY selects the news/ folder and
     * any other value selects achievement/. A null value throws at the equals call in init.
     */
    private String strDetailsFrom;

    public void setStrDetailsFrom(String strDetailsFrom) {
        this.strDetailsFrom = strDetailsFrom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_video_details2, container, false);


        Bundle b = this.getArguments();
        if (b != null) {
            // Without arguments, videoUrl stays null.
            videoUrl = b.getString("videoUrl", "");
        }
        cd = new Class_ConnectionDetector(getActivity());
        init();


        return rootview;
    }

    public void init() {
        videoView = (VideoView) rootview.findViewById(R.id.videoView);
        String videoPath;

        // Example: with GALLERY and clip.mp4, the path is IMAGE_URL followed by news/clip.mp4; any
        // other source gives achievement/clip.mp4.
        if (strDetailsFrom.equals("GALLERY"))
            videoPath = Class_Global.IMAGE_URL + "news/" + videoUrl;
        else
            videoPath = Class_Global.IMAGE_URL + "achievement/" + videoUrl;

        // The dialog stays up until the player reports it is prepared or has failed.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setTitle("Video Streaming");
        pDialog.setMessage("Wait While Loading...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        try {
            // Start the MediaController
            MediaController mediacontroller = new MediaController(
                    getActivity());
            // Anchoring the controller to the VideoView places its playback controls over the
            // video.
            mediacontroller.setAnchorView(videoView);
            // Get the URL from String VideoURL
            Uri video = Uri.parse(videoPath);
            videoView.setMediaController(mediacontroller);
            // Setting the URI begins preparing the stream; the listeners below then react to it
            // being ready or failing.
            videoView.setVideoURI(video);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress dialog and play the video
            @Override
            public void onPrepared(MediaPlayer mp) {
                pDialog.dismiss();
                videoView.start();
            }
        });
        // Returning false lets VideoView still show its own error message.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pDialog.dismiss();
                return false;
            }
        });
    }


}
