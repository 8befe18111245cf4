/*
 * Shows a two-column grid of gallery or achievement items that the caller hands in before the view
 * is created, and routes each row by its type string. Images load through Picasso, and an image
 * whose file ends in .pdf shows an icon instead. Videos get a thumbnail frame taken on a
 * background task. Audio plays in a dialog through the shared static player in Class_Global, and
 * PDFs open in an external viewer. File URLs are Class_Global.IMAGE_URL plus "news/" when the
 * source label is exactly "GALLERY", and "achievement/" otherwise. The audio dialog, the 100 ms
 * polling runnable and the seek bar listeners share this fragment's time fields and view
 * references, which are reset each time an audio item is opened.
 */
package com.galdeza.galdeza;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.GalleryNew;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.EmptyRecyclerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Both setters must run before the fragment's view is created, because init() reads the label and
 * the list once, and the adapter reads the list field each time it binds a row.
 */
public class Fragment_Gallary_Details extends Fragment {

    /**
     * Filled from shared preferences in init(). Missing keys become "", and the password is
     * trimmed.
     */
    String userName, password, userId, admissionId, academicYear, orgId, branchId;
    /**
     * Starts empty and is replaced wholesale by the setter, not copied. The adapter, the
     * image-zoom click and the audio and PDF clicks all index into whichever list this field holds
     * when they run.
     */
    ArrayList<GalleryNew> MyArrList_gallary_details = new ArrayList<GalleryNew>();
    EmptyRecyclerView recyclerView;
    ProgressDialog progressDialog;
    View rootview;
    Dialog dialog;
    Class_ConnectionDetector cd;

    /**
     * Rebound to the views of the newest audio dialog each time one opens, so the polling runnable
     * and the completion reset always write into the latest dialog.
     */
    TextView tv_time;
    SeekBar seekBar_audio;
    ImageView iv_play, iv_pause;

    /**
     * Playback positions in milliseconds, the same unit as the seek bar's max and progress, so a
     * progress value can go straight to seekTo().
     */
    private int startTime;
    private int finalTime;
    /**
     * Bound to the looper of the thread that constructs the fragment. UpdateSongTime is posted
     * here and so runs on that thread, where it may touch views.
     */
    private final Handler handler = new Handler();

    /**
     * Drives three things: the activity title, the URL folder ("GALLERY" gives news/, any other
     * value including the default "" gives achievement/), and the label passed on to the zoom and
     * video screens.
     */
    private String strDetailsFrom = "";

    public void setStrDetailsFrom(String strDetailsFrom) {
        this.strDetailsFrom = strDetailsFrom;
    }

    public void setMyArrList_gallary_details(ArrayList<GalleryNew> myArrList_gallary_details) {
        MyArrList_gallary_details = myArrList_gallary_details;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_gallary_details, container, false);

        init();

        return rootview;
    }


    /**
     * Sets the title and reads preferences, then picks the grid's state from the list size. An
     * empty list gives a toast and the empty view, and a non-empty one gets a 2-column grid
     * adapter. A null list makes size() throw, which the catch turns into the error view and
     * toast.
     */
    private void init() {

        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);

        getActivity().setTitle(strDetailsFrom);

        // Values are read once per view creation, so preference changes made after this point are
        // not picked up until the view is created again.
        SharedPreferences prefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);

//        Access Data from Shared Preferences
        userId = prefs.getString("userId", "");
        admissionId = prefs.getString("admissionId", "");
        academicYear = prefs.getString("academicYear", "");
        orgId = prefs.getString("orgId", "");
        branchId = prefs.getString("branchId", "");

//        Access Data from Shared Preferences for Login
        userName = prefs.getString("userName", "");
        password = prefs.getString("password", "");
        password = password.trim();

        try {
            if (MyArrList_gallary_details.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();
                AttendanceRecyclerAdapter attendanceRecyclerAdapter = new AttendanceRecyclerAdapter(getActivity());
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                recyclerView.setAdapter(attendanceRecyclerAdapter);
                attendanceRecyclerAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            // Any exception from the size check or the adapter setup lands here, including a list
            // set to null through the setter.
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each list entry to a grid cell. Its row count is 0 for a null list, and every other
     * member reads the outer fragment's list and label at bind or click time.
     */
    public class AttendanceRecyclerAdapter extends RecyclerView.Adapter<AttendanceRecyclerViewHolder> {

        private Context context;

        public AttendanceRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return (MyArrList_gallary_details != null ? MyArrList_gallary_details.size() : 0);
        }

        @Override
        public AttendanceRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_photos, viewGroup, false);

            return new AttendanceRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AttendanceRecyclerViewHolder attendanceRecyclerViewHolder, final int position) {

            // The type is matched with contains() for Image, Video and Audio, checked in that
            // order, so a type holding more than one of these words takes the first branch that
            // matches. Pdf needs an exact match.
            String strFldType = MyArrList_gallary_details.get(position).getFld_type();
            String strFileUrl;

            // The same folder rule is repeated in the audio and PDF click handlers. They rebuild
            // the URL at click time from the list entry at this position.
            if (strDetailsFrom.equals("GALLERY")) {
                strFileUrl = Class_Global.IMAGE_URL + "news/" + MyArrList_gallary_details.get(position).getFld_file();
            } else {
                strFileUrl = Class_Global.IMAGE_URL + "achievement/" + MyArrList_gallary_details.get(position).getFld_file();
            }

            final ProgressBar progressView = attendanceRecyclerViewHolder.progressView;
            // A video's frame task writes only into a row that still shows that video.
            attendanceRecyclerViewHolder.ivPhotos.setTag(strFileUrl);

            if (strFldType.contains("Image")) {

                attendanceRecyclerViewHolder.tvGallaryTitle.setText(MyArrList_gallary_details.get(position).getFld_remark());

                attendanceRecyclerViewHolder.tvCount.setVisibility(View.GONE);
                attendanceRecyclerViewHolder.ivPlayVideo.setVisibility(View.GONE);

                // The extension is everything from the last dot on. For example,
                // ".../news/report.pdf" gives ".pdf" and shows the PDF icon, while
                // ".../news/a.jpg" loads through Picasso.
                String strExt = strFileUrl.substring(strFileUrl.lastIndexOf("."));

                if (strExt.equals(".pdf")) {
                    attendanceRecyclerViewHolder.ivPhotos.setImageResource(R.drawable.ic_pdf);
                } else {
                    // fit() sizes the bitmap to the ImageView's measured size. Both callbacks hide
                    // the row's spinner, and an error also swaps in the not-available image.
                    Picasso.with(context)
                            .load(strFileUrl)
                            .fit()
                            .into(attendanceRecyclerViewHolder.ivPhotos, new Callback() {
                                @Override
                                public void onSuccess() {
                                    progressView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    progressView.setVisibility(View.GONE);
                                    attendanceRecyclerViewHolder.ivPhotos.setImageResource(R.mipmap.image_not_available);
                                }
                            });
                }

                attendanceRecyclerViewHolder.llPhotos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The zoom screen gets the whole list plus the position as a string, so it
                        // can page from the tapped item. It is added on top of coordinatorLayout
                        // and pushed to the back stack, so Back returns to this grid.
                        Fragment_Image_Zoom fragment_image_zoom = new Fragment_Image_Zoom();
                        FragmentManager fragmentManager = getFragmentManager();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photoList", MyArrList_gallary_details);
                        bundle.putString("position", "" + position);
                        fragment_image_zoom.setStrDetailsFrom(strDetailsFrom);
                        fragment_image_zoom.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.coordinatorLayout, fragment_image_zoom);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

            } else if (strFldType.contains("Video")) {

                attendanceRecyclerViewHolder.tvCount.setVisibility(View.GONE);
                attendanceRecyclerViewHolder.ivPlayVideo.setVisibility(View.VISIBLE);

                try {
                    // Starts an asynchronous frame grab. The row keeps its spinner until the
                    // task's result arrives for a URL that still matches the row's tag.
                    startDownload(strFileUrl, attendanceRecyclerViewHolder.ivPhotos, progressView, attendanceRecyclerViewHolder.ivPlayVideo);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                attendanceRecyclerViewHolder.llPhotos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment_Video_Details2 fragment_video_details2 = new Fragment_Video_Details2();
                        FragmentManager fragmentManager = getFragmentManager();
                        Bundle bundle = new Bundle();
                        // Only the raw file name from the entry is passed, not the full URL built
                        // above, and the video screen receives the label to work with it.
                        bundle.putString("videoUrl", MyArrList_gallary_details.get(position).getFld_file());
                        fragment_video_details2.setStrDetailsFrom(strDetailsFrom);
                        fragment_video_details2.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.coordinatorLayout, fragment_video_details2);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

            } else if (strFldType.contains("Audio")) {

                attendanceRecyclerViewHolder.tvCount.setVisibility(View.GONE);
                attendanceRecyclerViewHolder.ivPlayVideo.setVisibility(View.VISIBLE);
                // Audio rows show a fixed icon and no network load, so the spinner is hidden at
                // once.
                attendanceRecyclerViewHolder.ivPhotos.setImageResource(R.drawable.audio_icon);

                progressView.setVisibility(View.GONE);

                attendanceRecyclerViewHolder.tvGallaryTitle.setText(MyArrList_gallary_details.get(position).getFld_remark());

                attendanceRecyclerViewHolder.llPhotos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each tap builds a new dialog and a new player, so tapping another audio
                        // item switches the shared player and the rebound view fields to that
                        // item.
                        String strAudioUrl;
                        if (strDetailsFrom.equals("GALLERY")) {
                            strAudioUrl = Class_Global.IMAGE_URL + "news/" + MyArrList_gallary_details.get(position).getFld_file();
                        } else {
                            strAudioUrl = Class_Global.IMAGE_URL + "achievement/" + MyArrList_gallary_details.get(position).getFld_file();
                        }

                        final Dialog audioDialog = new Dialog(getActivity());

                        // Only Back is consumed: instead of the default cancel, it stops playback
                        // first and then dismisses. Other keys, such as volume, pass on.
                        audioDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    // This reads the shared player, which by now is the one
                                    // created for this dialog, because opening a dialog always
                                    // replaces it first.
                                    if (Class_Global.mediaplayer.isPlaying()) {
                                        Class_Global.mediaplayer.stop();
                                    }
                                    audioDialog.dismiss();
                                }
                                return keyCode == KeyEvent.KEYCODE_BACK;
                            }
                        });

                        audioDialog.setContentView(R.layout.xml_play_audio);
                        audioDialog.setCanceledOnTouchOutside(false);
                        tv_time = (TextView) audioDialog.findViewById(R.id.tv_time);
                        seekBar_audio = (SeekBar) audioDialog.findViewById(R.id.seekBar_audio);
                        iv_play = (ImageView) audioDialog.findViewById(R.id.iv_play);
                        iv_pause = (ImageView) audioDialog.findViewById(R.id.iv_pause);

                        // A new player replaces the shared one each time an audio item is opened,
                        // and the one it replaces is released. The polling runnable and the seek
                        // bar read this shared reference.
                        if (Class_Global.mediaplayer != null) Class_Global.mediaplayer.release();
                        Class_Global.mediaplayer = new MediaPlayer();
                        Class_Global.mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        try {
                            String strUrl = strAudioUrl;
                            // Only spaces are encoded. For example, "my song.mp3" becomes
                            // "my%20song.mp3", and other characters pass through unchanged.
                            if (strUrl.contains(" ")) {
                                strUrl = strUrl.replaceAll(" ", "%20");
                            }
                            Class_Global.mediaplayer.setDataSource(strUrl);
                            // The stream is prepared off the UI thread. The dialog opens once it is
                            // ready, so a stream that cannot be loaded opens no dialog.
                            Class_Global.mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Max and finalTime come from the duration in ms. For example,
                                    // a 125000 ms track gives a max of 125000, and
                                    // seekTo(progress) later uses the same scale.
                                    seekBar_audio.setMax(Class_Global.mediaplayer.getDuration());
                                    finalTime = Class_Global.mediaplayer.getDuration();
                                    startTime = Class_Global.mediaplayer.getCurrentPosition();
                                    handler.postDelayed(UpdateSongTime, 100);

                                    // Minutes, then the seconds left over, with no zero padding.
                                    // For 125000 ms that is 2 minutes and 125 - 120 = 5 seconds,
                                    // so the text is "2:5". At the start the position is 0, giving
                                    // "0:0 / 2:5".
                                    String strFinalTime = String.format("%d:%d",
                                            TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                                            TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))
                                    );

                                    String strStartTime = String.format("%d:%d",
                                            TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                                            TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))
                                    );

                                    tv_time.setText(strStartTime + " / " + strFinalTime);
                                    Class_Global.mediaplayer.start();
                                    audioDialog.show();
                                }
                            });
                            // Preparation runs asynchronously and onPrepared is called back later.
                            // If setDataSource throws an IOException, nothing is prepared and the
                            // dialog never shows.
                            Class_Global.mediaplayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Resuming restarts the polling, because UpdateSongTime stops rescheduling
                        // itself as soon as the player is no longer playing.
                        iv_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Class_Global.mediaplayer.start();
                                handler.postDelayed(UpdateSongTime, 100);
                                iv_pause.setVisibility(View.VISIBLE);
                                iv_play.setVisibility(View.GONE);
                            }
                        });

                        iv_pause.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Pausing needs no handler call: the next poll sees isPlaying() as
                                // false and does not post itself again.
                                Class_Global.mediaplayer.pause();
                                iv_pause.setVisibility(View.GONE);
                                iv_play.setVisibility(View.VISIBLE);
                            }
                        });

                        seekBar_audio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Only user drags (fromUser == true) seek the player. Progress set by
                                // the refresh runnable arrives with fromUser == false and is not fed
                                // back into seekTo().
                                if (Class_Global.mediaplayer.isPlaying() && fromUser) {
                                    iv_pause.setVisibility(View.VISIBLE);
                                    iv_play.setVisibility(View.GONE);
                                    Class_Global.mediaplayer.seekTo(progress);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // The completion reset is attached here, so it is in place only
                                // after the user has finished at least one drag of the seek bar.
                                // It moves the bar to 0, shows the play button, and writes "0:0 /
                                // " plus the total time.
                                Class_Global.mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        seekBar_audio.setProgress(0);
                                        iv_play.setVisibility(View.VISIBLE);
                                        iv_pause.setVisibility(View.GONE);

                                        String strFinalTime = String.format("%d:%d",
                                                TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                                                TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))
                                        );
                                        tv_time.setText("0:0 / " + strFinalTime);
                                    }
                                });
                            }
                        });
                    }
                });
            } else if (strFldType.equals("Pdf")) {
                attendanceRecyclerViewHolder.tvCount.setVisibility(View.GONE);
                attendanceRecyclerViewHolder.ivPlayVideo.setVisibility(View.GONE);
                attendanceRecyclerViewHolder.ivPhotos.setImageResource(R.drawable.ic_pdf_red);

                progressView.setVisibility(View.GONE);

                attendanceRecyclerViewHolder.tvGallaryTitle.setText(MyArrList_gallary_details.get(position).getFld_remark());

                attendanceRecyclerViewHolder.llPhotos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String strPdfUrl;
                        if (strDetailsFrom.equals("GALLERY")) {
                            strPdfUrl = Class_Global.IMAGE_URL + "news/" + MyArrList_gallary_details.get(position).getFld_file();
                        } else {
                            strPdfUrl = Class_Global.IMAGE_URL + "achievement/" + MyArrList_gallary_details.get(position).getFld_file();
                        }

                        try {
                            // Hands the URL to any app that accepts application/pdf. If no app can
                            // handle it, startActivity throws and the toast is shown instead.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(strPdfUrl), "application/pdf");
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "No Application found to read PDF documents.", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        }
    }


    /**
     * Holds the views of one list_item_photos cell. ivPhotos's tag carries the URL last bound to
     * it, which the thumbnail task checks before writing.
     */
    public class AttendanceRecyclerViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tvCount;
        ProgressBar progressView;
        ImageView ivPhotos, ivPlayVideo;
        LinearLayout llPhotos;
        TextView tvGallaryTitle;

        public AttendanceRecyclerViewHolder(View view) {
            super(view);

            this.view = view;
            tvCount = (TextView) view.findViewById(R.id.tvCount);
            tvGallaryTitle = (TextView) view.findViewById(R.id.tvGallaryTitle);
            progressView = (ProgressBar) view.findViewById(R.id.progressView);
            ivPhotos = (ImageView) view.findViewById(R.id.ivPhotos);
            ivPlayVideo = (ImageView) view.findViewById(R.id.ivPlayVideo);
            llPhotos = (LinearLayout) view.findViewById(R.id.llPhotos);
        }
    }

    /**
     * Polls every 100 ms while the shared player is playing, copying the position into startTime,
     * the time text and the seek bar. It is started in onPrepared and by the play button.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            // When the player is paused, stopped or finished, the runnable returns without posting
            // again, which ends the loop until play restarts it.
            if (Class_Global.mediaplayer.isPlaying()) {

                startTime = Class_Global.mediaplayer.getCurrentPosition();
                String strFinalTime = String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))
                );

                String strStartTime = String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))
                );
                tv_time.setText(strStartTime + " / " + strFinalTime);
                seekBar_audio.setProgress(startTime);

                // The progress it sets arrives at the seek bar listener with fromUser false, so it
                // does not seek the player.
                handler.postDelayed(this, 100);

            }
        }
    };

    /**
     * Each call starts a new task. Rebinding a row does not cancel the earlier task; the tag check
     * in onPostExecute decides which result is shown.
     */
    private void startDownload(String url, ImageView iv, ProgressBar pb, ImageView ivPlay) {
        new CrateThumFileAsync(url, iv, pb, ivPlay).execute();
    }

    /**
     * Takes one frame from the video URL off the UI thread, then sets it on the row's ImageView if
     * the row still shows that URL.
     */
    class CrateThumFileAsync extends AsyncTask<String, String, Bitmap> {
        String strVideoUrl;
        ImageView ivPhotos;
        ProgressBar progressBar;
        ImageView ivPlayVideo;

        public CrateThumFileAsync(String strVideoUrl, ImageView ivPhotos, ProgressBar progressBar, ImageView ivPlayVideo) {
            this.strVideoUrl = strVideoUrl;
            this.ivPhotos = ivPhotos;
            this.progressBar = progressBar;
            this.ivPlayVideo = ivPlayVideo;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            MediaMetadataRetriever media = null;
            try {
                media = new MediaMetadataRetriever();
                // From API 14 the header-map overload is used with an empty map, which lets the
                // retriever open a remote URL. Older levels use the plain string overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    media.setDataSource(strVideoUrl, new HashMap<String, String>());
                else
                    media.setDataSource(strVideoUrl);
                // The no-argument call leaves the choice of frame to the retriever. Any failure
                // falls to the catch and the task returns null.
                return media.getFrameAtTime();
            } catch (Exception e) {
                e.printStackTrace();
                new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)"
                        + e.getMessage()).printStackTrace();
            } finally {
                // The retriever is released in finally, on both the success and the failure path,
                // after the frame has been returned or the error logged.
                if (media != null) {
                    try {
                        media.release();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The tag is the URL set in onBindViewHolder. If the row has since been rebound to
            // another item, this result is dropped and that item's spinner is left alone.
            if (!strVideoUrl.equals(ivPhotos.getTag())) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // A null bitmap from a failed grab clears the image, while the spinner is still hidden
            // and the play overlay still shown.
            ivPhotos.setImageBitmap(bitmap);
            ivPlayVideo.setVisibility(View.VISIBLE);
        }
    }

}
