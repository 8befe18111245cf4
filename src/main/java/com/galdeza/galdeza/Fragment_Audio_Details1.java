/*
 * Fetches the audio files for one news id passed in the arguments, lists them in a two-column grid
 * and plays a tapped file in a dialog with play, pause, a seek bar and an elapsed/total time
 * label. Playback uses the MediaPlayer held in Class_Global.mediaplayer. The dialog, its views,
 * startTime, finalTime and the handler are fields shared by the tap handler, the prepared listener
 * and UpdateSongTime. On each tap the dialog content is set and its views are looked up before any
 * listener uses them. The data source must be set and the prepared listener attached before
 * prepareAsync; start, the first time update and showing the dialog all happen only in onPrepared.
 */
package com.galdeza.galdeza;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.Gallery;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.EmptyRecyclerView;
import com.galdeza.utils.RetrofitAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_Audio_Details1 extends Fragment {
    View rootView;
    EmptyRecyclerView recyclerView;
    ArrayList<Gallery> audioFilesArrayList = new ArrayList<>();
    Class_ConnectionDetector cd;
    /**
     * newsId stays null when the fragment has no arguments, and is then sent as null in the
     * request.
     */
    String userId, admissionId,userName,password,newsId;
    Gson gson = new GsonBuilder().setLenient().create();
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);
    /**
     * A single Dialog is reused for every tap; each tap replaces its content and rebinds the view
     * fields below.
     */
    Dialog dialog;
    ImageView iv_play,iv_pause;
    TextView tv_time;
    SeekBar seekBar_audio;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_audio_details1, container, false);
        init();
        return rootView;
    }

    public void init() {
        // The dialog is created before the key listener is attached, and both exist before any row
        // can be tapped.
        dialog = new Dialog(getActivity());
        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recyclerView);
        getActivity().setTitle("AUDIO");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        admissionId = sharedPreferences.getString("admissionId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        password=password.trim();
        Bundle args= getArguments();
        // getArguments returns null when the fragment was created without a Bundle, as opposed to
        // one without the key, which yields the empty default.
        if(args!=null){
            newsId=args.getString("newsId","");
        }
        // Back key stops playback and closes the player dialog; other keys, such as volume, pass on
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The key action is not checked, so this runs for both the press and the release
                // of Back.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if (Class_Global.mediaplayer.isPlaying()) {
                        Class_Global.mediaplayer.stop();
                    }
                    Fragment_Audio_Details1.this.dialog.dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        cd = new Class_ConnectionDetector(getActivity());
        // Without a connection nothing is fetched and the grid keeps its inflated state, with no
        // message.
        if (cd.isConnectingToInternet()) {
            getAudioFilesList();
        }


    }

    public void getAudioFilesList() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        // Only the news id and the fixed type are sent; none of the user fields read in init are
        // in this request.
        params.put("newsId", newsId);
        params.put("type", "Audio");
        Call<ArrayList<Gallery>> call = apiService.getPhotosDetails(params);

        call.enqueue(new Callback<ArrayList<Gallery>>() {
            @Override
            public void onResponse(Call<ArrayList<Gallery>> call, Response<ArrayList<Gallery>> response) {
                if (getActivity() == null) return;
                dialog.dismiss();
                 // An unsuccessful HTTP reply gives a null body, which makes parseResponse throw
                 // on size and show the error state.
                 parseResponse(response.body());
            } @Override
            public void onFailure(Call<ArrayList<Gallery>> call, Throwable throwable) {
                if (getActivity() == null) return;
                dialog.dismiss();
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void parseResponse(ArrayList<Gallery> audioFiles) {
        try {
            // The old list is cleared before the field is repointed, because the adapter reads the
            // field on every call.
            if (audioFilesArrayList != null) audioFilesArrayList.clear();
            audioFilesArrayList = audioFiles;
            // An empty list shows the empty state; a null list throws here and is handled by the
            // catch below.
            if (audioFilesArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {

                recyclerView.setRecyclerView();
                AttendanceRecyclerAdapter adapter = new AttendanceRecyclerAdapter(getActivity());
                // Two columns per row: 3 files fill rows of 2 and 1.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    public class AttendanceRecyclerAdapter extends RecyclerView.Adapter<AttendanceRecyclerViewHolder> {
        private Context context;

        public AttendanceRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the field is null after a null response.
            return (audioFilesArrayList != null ? audioFilesArrayList.size() : 0);
        }

        @Override
        public AttendanceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo_details, parent, false);
            return new AttendanceRecyclerViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(AttendanceRecyclerViewHolder holder, final int position) {

            final ProgressBar progresBar = holder.progressView;
            String audioUrl = Class_Global.IMAGE_URL + "news/" + audioFilesArrayList.get(position).getStrGallery();


             holder.ivPhotos.setImageResource(R.drawable.ic_audio);
            holder.llPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is rebuilt on each tap from the entry at the bound position:
                    // IMAGE_URL, then "news/", then the stored file name.
                    String audioUrl = Class_Global.IMAGE_URL + "news/" + audioFilesArrayList.get(position).getStrGallery();
                    // Setting the content again gives fresh views, so the lookups below must
                    // follow this call, and the listeners are attached to those new views.
                    dialog.setContentView(R.layout.xml_play_audio);
                    // Touches outside the dialog leave it open; the Back key handler is the only
                    // path in this code that dismisses it.
                    dialog .setCanceledOnTouchOutside(false);
                    tv_time = (TextView) dialog.findViewById(R.id.tv_time);
                    seekBar_audio = (SeekBar)dialog.findViewById(R.id.seekBar_audio);
                    iv_play = (ImageView) dialog.findViewById(R.id.iv_play);
                    iv_pause = (ImageView) dialog.findViewById(R.id.iv_pause);
                    // Each tap stores a new player in the shared global field and releases the
                    // one it replaces. The Back handler and UpdateSongTime always act on
                    // whichever instance is current.
                    if (Class_Global.mediaplayer != null) Class_Global.mediaplayer.release();
                    // STREAM_MUSIC routes playback through the media volume stream, which the
                    // volume keys control.
                    Class_Global.mediaplayer = new MediaPlayer();
                    Class_Global.mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        // Spaces in the file name are escaped for the URL
                        String source = audioUrl;
                        if(source.contains(" ")){
                            // replaceAll takes a regex, but a single space matches itself
                            // literally; "class song.mp3" becomes "class%20song.mp3".
                            source = source.replaceAll(" ","%20");
                        }
                        Class_Global.mediaplayer.setDataSource(source);
                        // The stream is prepared off the UI thread. The timing and start steps and
                        // the dialog wait until it is ready, so a stream that cannot be loaded opens
                        // no dialog.
                        Class_Global.mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // The seek bar's maximum is the duration in milliseconds, so bar
                                // progress, seekTo and setProgress(startTime) all use
                                // milliseconds.
                                seekBar_audio.setMax(Class_Global.mediaplayer.getDuration());
                                finalTime = Class_Global.mediaplayer.getDuration();
                                startTime = Class_Global.mediaplayer.getCurrentPosition();
                                handler.postDelayed(UpdateSongTime,100);
                                // Minutes, then the remaining seconds, with no zero padding:
                                // 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as
                                // "2:5".
                                String total_time = String.format("%d:%d",
                                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)));
                                String play_time= String.format("%d:%d",
                                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))
                                );
                                tv_time.setText(play_time+" / "+total_time);
                                Class_Global.mediaplayer.start();
                                dialog.show();
                            }
                        });
                        Class_Global.mediaplayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    iv_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Class_Global.mediaplayer.start();
                            // The update loop stops itself once playback is not running, so
                            // resuming must post it again.
                            handler.postDelayed(UpdateSongTime,100);
                            iv_pause.setVisibility(View.VISIBLE);
                            iv_play.setVisibility(View.GONE);
                        }
                    });
                    iv_pause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After a pause isPlaying is false, so UpdateSongTime does not repost
                            // itself at its next run and the loop ends.
                            Class_Global.mediaplayer.pause();
                            iv_pause.setVisibility(View.GONE);
                            iv_play.setVisibility(View.VISIBLE);
                        }
                    });
                    seekBar_audio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Seeking applies only to user drags during playback; setProgress
                            // calls from UpdateSongTime report fromUser false and never feed back
                            // into seekTo.
                            if(Class_Global.mediaplayer.isPlaying() && fromUser){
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
                            // The completion listener is set on the current player only when the
                            // user releases the seek bar, so it is not in place until the first
                            // drag ends.
                            Class_Global.mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    seekBar_audio.setProgress(0);
                                    iv_play.setVisibility(View.VISIBLE);
                                    iv_pause.setVisibility(View.GONE);
                                    String total_time = String.format("%d:%d",
                                            TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                                            TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)));
                                    // Shows zero elapsed time against the total, for example "0:0
                                    // / 2:5".
                                    tv_time.setText("0:0"+" / "+total_time);
                                }
                            });

                        }
                    });
                }
            });
        }
    }

    /**
     * Caches the row's image, click target and progress bar views, looked up once per inflated
     * row.
     */
    public class AttendanceRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhotos;
        LinearLayout llPhotos;
        View view;
        ProgressBar progressView;

        public AttendanceRecyclerViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            progressView = (ProgressBar) itemView.findViewById(R.id.progressView);
            ivPhotos = (ImageView) itemView.findViewById(R.id.ivPhotos);
            llPhotos = (LinearLayout) itemView.findViewById(R.id.llPhotos);
        }
    }


    /**
     * Both are milliseconds: finalTime is set once per prepared stream, and startTime is refreshed
     * on each tick of UpdateSongTime.
     */
    private int startTime = 0;
    private int finalTime = 0;
    /**
     * The handler is bound to the looper of the thread that constructs the fragment, and the
     * posted runnable runs on that thread.
     */
    private final Handler handler = new Handler();
    // Refreshes the elapsed time and seek bar every 100 ms while audio is playing
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            // When playback is paused or finished nothing is reposted, so the loop ends until
            // iv_play or onPrepared posts it again.
            if (Class_Global.mediaplayer.isPlaying()){
                startTime = Class_Global.mediaplayer.getCurrentPosition();
                String total_time = String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)));
                String play_time= String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))
                );

                tv_time.setText(play_time+" / "+total_time);
                // Moves the bar to the playback position; because the maximum is the duration, a
                // position of half the duration puts the thumb at the middle.
                seekBar_audio.setProgress(startTime);

                handler.postDelayed(this, 100);
            }
        }
    };


}
