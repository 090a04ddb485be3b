/*
 * Shows audio files as list rows, each with play/pause, delete, share and set-as-ringtone buttons.
 * The row data comes from two parallel lists, one of paths and one of names. One static
 * MediaPlayer serves every row and is also paused by CreationListFragment. playingPosition marks
 * which row shows the pause icon and the highlighted background. Each row's button listeners
 * capture the adapter, the row's ViewHolder and its position. Delete and ringtone open a
 * confirmation dialog whose Yes listener reaches back through the click listener that opened it.
 * getView must inflate a row first, since that is what creates the player the listeners use.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalix.app.setcallertune.R;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreationListAdapter extends ArrayAdapter<String> {
    /**
     * Static, so it is shared across adapter instances and CreationListFragment; it is created in
     * getView and replaced on each playTrack, so code must read the field again rather than keep
     * an old reference.
     */
    public static MediaPlayer player;
    Context context;
    /**
     * Parallel to fileNames: index i in both lists describes the same row.
     */
    List<String> filePaths;
    List<String> fileNames;
    /**
     * Row whose button shows pause while the player is playing; it starts at 0 and only
     * PlayClickListener sets it.
     */
    int playingPosition;
    LayoutInflater inflater;

    public CreationListAdapter(Context context, int textViewResourceId,
                               List<String> filePaths, List<String> fileNames) {


        // filePaths becomes the adapter's backing list, so removing from it changes the row count
        // once notifyDataSetChanged runs.
        super(context, textViewResourceId, filePaths);


        this.context = context;
        this.filePaths = filePaths;
        this.fileNames = fileNames;

        this.inflater = LayoutInflater.from(context);


    }

    /**
     * Capitalizes the first letter of each run of letters and lowercases the rest, leaving other
     * characters as they are; e.g. "my song 01" becomes "My Song 01" and "hELLO" becomes "Hello".
     */
    private String toTitleCase(String str) {

        StringBuffer stringBuffer = new StringBuffer();
        // Case-insensitive, so runs that start with an uppercase letter match too.
        Matcher matcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(str);
        while (matcher.find()) {
            // The replacement holds only letters, so appendReplacement finds no $ or backslash
            // references in it.
            matcher.appendReplacement(stringBuffer, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        return matcher.appendTail(stringBuffer).toString();
    }

    /**
     * Releases the old player so it stops sounding, then plays str on a new one with a listener that
     * only refreshes the list. Callers that need their own end-of-track handling must set it after
     * this call. A file that cannot be opened leaves an idle player and plays nothing.
     */
    public void playTrack(String str) {
        // Requires player to be non-null, which holds once getView has inflated a row.
        player.release();
        player = MediaPlayer.create(this.context, Uri.parse(str));
        if (player == null) {
            // An idle player takes the place of null so later isPlaying calls still have an object
            // to query.
            player = new MediaPlayer();
            return;
        }
        player.start();
        player.setOnCompletionListener(new NotifyOnCompleteListener());
    }

    @Override
    public void remove(String str) {
        // Entries are removed by equal string, so only an entry exactly equal to str leaves each
        // list.
        filePaths.remove(str);
        fileNames.remove(str);
        new File(str).delete();

        notifyDataSetChanged();
    }


    @SuppressLint({"NewApi"})
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Default VM policy so that file:// URIs can be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        final ViewHolder holder;
        View retView;

        if (view == null) {
            holder = new ViewHolder();
            retView = inflater.inflate(R.layout.list_item_mycreation, null);
            // The first inflated row makes the shared player, so player is non-null from then on;
            // the isPlaying checks in this class depend on that. Later rows keep it, so a playing
            // track stays under control.
            if (player == null) {
                player = new MediaPlayer();
            }
            holder.titleView = (TextView) retView.findViewById(R.id.txt_title_name);

            holder.rootLayout = (LinearLayout) retView.findViewById(R.id.rlMain);
            holder.deleteButton = (ImageView) retView.findViewById(R.id.img_delete);
            holder.shareButton = (ImageView) retView.findViewById(R.id.img_share);
            holder.playButton = (ImageView) retView.findViewById(R.id.img_play_pause);

            holder.thumbnail = (ImageView) retView.findViewById(R.id.iv_l);

            holder.setAsButton = (ImageView) retView.findViewById(R.id.ic_set_as);
            retView.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
            retView = view;
        }
        // The title comes from the name list, cut down to its last path element.
        String fileName = new File(this.fileNames.get(position)).getName();


        // E.g. "my_song_01.mp3" becomes "my song 01" and then "My Song 01".
        String title = this.toTitleCase(fileName.replace(".mp3", "").replace("_", " "));

        holder.titleView.setText(title);
        holder.titleView.setSelected(true);
        // Icon and background are set only while something plays; otherwise the row keeps whatever
        // its recycled view last showed.
        if (player.isPlaying()) {
            if (position == this.playingPosition) {
                holder.playButton.setImageResource(R.drawable.btn_pause);
                holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.withplay));
            } else {

                holder.playButton.setImageResource(R.drawable.btn_play1);
                holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.withoutplay));

            }
        }
        // Listeners are rebuilt on every bind so they capture this row's position and holder, not
        // those of the row the view was recycled from.
        holder.playButton.setOnClickListener(new PlayClickListener(this, position, holder));


        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder, position));

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (player.isPlaying()) {
                    holder.playButton.setImageResource(R.drawable.btn_play1);
                    holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.withoutplay));
                    player.stop();
                }
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("audio/mp3");

                String app=context.getResources().getString(R.string.app_name);
                intent.putExtra("android.intent.extra.TEXT", app + " Created By : https://play.google.com/store/apps/details?id=" + context.getPackageName());
                intent.putExtra("android.intent.extra.STREAM", toFileUri(filePaths.get(position)));
                context.startActivity(Intent.createChooser(intent, "Share audio File"));
            }
        });


        // Thumbnails cycle through ten images by position; e.g. position 13 gives 13 % 10 = 3,
        // which shows demo4.
        switch (position % 10) {
            case 0:
                holder.thumbnail.setImageResource(R.drawable.demo1);
                break;
            case 1:
                holder.thumbnail.setImageResource(R.drawable.demo2);
                break;
            case 2:
                holder.thumbnail.setImageResource(R.drawable.demo3);
                break;
            case 3:
                holder.thumbnail.setImageResource(R.drawable.demo4);
                break;
            case 4:
                holder.thumbnail.setImageResource(R.drawable.demo5);
                break;
            case 5:
                holder.thumbnail.setImageResource(R.drawable.demo6);
                break;
            case 6:
                holder.thumbnail.setImageResource(R.drawable.demo7);
                break;
            case 7:
                holder.thumbnail.setImageResource(R.drawable.demo8);
                break;
            case 8:
                holder.thumbnail.setImageResource(R.drawable.demo9);
                break;
            case 9:
                holder.thumbnail.setImageResource(R.drawable.demo10);
                break;
        }


        holder.setAsButton.setOnClickListener(new RingtoneClickListener(this, holder, position));
        return retView;
    }

    private Uri toFileUri(String str) {
        return Uri.parse("file://" + str);
    }

    /**
     * Installed by PlayClickListener after it starts a track; when the track ends it pauses,
     * redraws the list and shows the clicked row as idle through the captured holder.
     */
    class ResetOnCompleteListener implements MediaPlayer.OnCompletionListener {
        final PlayClickListener clickListener;

        ResetOnCompleteListener(PlayClickListener playClickListener) {

            this.clickListener = playClickListener;

        }

        public void onCompletion(MediaPlayer mediaPlayer) {

            player.pause();
            this.clickListener.adapter.notifyDataSetChanged();

            clickListener.holder.playButton.setImageResource(R.drawable.btn_play1);
            clickListener.holder.rootLayout.setBackground(clickListener.adapter.context.getResources().getDrawable(R.drawable.withoutplay));


        }
    }

    class PlayClickListener implements View.OnClickListener {
        final CreationListAdapter adapter;
        final ViewHolder holder;
        final int position;

        PlayClickListener(CreationListAdapter adapter, int position, ViewHolder holder) {
            this.adapter = adapter;
            this.position = position;

            this.holder = holder;
        }

        /**
         * Three cases: nothing plays, so this row starts; another row plays, so this row takes
         * over; this row plays, so it stops.
         */
        public void onClick(View view) {
            if (!player.isPlaying()) {
                adapter.playingPosition = position;
                // playingPosition is set before the redraw so rows bind against the new playing
                // row.
                adapter.notifyDataSetChanged();
                this.adapter.playTrack(this.adapter.filePaths.get(position));
                holder.playButton.setImageResource(R.drawable.btn_pause);
                holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.withplay));
                // Set after playTrack, because playTrack installs its own redraw-only listener,
                // which this one replaces.
                player.setOnCompletionListener(new ResetOnCompleteListener(this));


            } else if (position != adapter.playingPosition) {
                adapter.playingPosition = position;
                adapter.notifyDataSetChanged();
                this.adapter.playTrack(this.adapter.filePaths.get(position));
            } else {
                adapter.playingPosition = position;
                // A stopped player cannot restart as is; playTrack releases and replaces it before
                // the next play.
                player.stop();
                holder.playButton.setImageResource(R.drawable.btn_play1);
                holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.withoutplay));
                player.setOnCompletionListener(new StopOnCompleteListener(this));


            }
        }

    }

    /**
     * Same steps as ResetOnCompleteListener, but installed after this row's player is stopped.
     */
    class StopOnCompleteListener implements MediaPlayer.OnCompletionListener {

        final PlayClickListener clickListener;

        StopOnCompleteListener(PlayClickListener playClickListener) {
            this.clickListener = playClickListener;

        }

        public void onCompletion(MediaPlayer mediaPlayer) {
            player.pause();
            this.clickListener.adapter.notifyDataSetChanged();
            clickListener.holder.playButton.setImageResource(R.drawable.btn_play1);
            clickListener.holder.rootLayout.setBackground(clickListener.adapter.context.getResources().getDrawable(R.drawable.withoutplay));


        }
    }

    /**
     * The default end-of-track listener from playTrack; it only redraws the list.
     */
    class NotifyOnCompleteListener implements MediaPlayer.OnCompletionListener {

        NotifyOnCompleteListener() {
        }

        public void onCompletion(MediaPlayer mediaPlayer) {
            CreationListAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Stops playback first, then asks for confirmation; only Yes reaches DeleteConfirmListener,
     * and No just closes the dialog.
     */
    class DeleteClickListener implements View.OnClickListener {
        final CreationListAdapter adapter;
        final ViewHolder holder;
        final int position;

        DeleteClickListener(CreationListAdapter adapter, ViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
        }

        public void onClick(View view) {
            if (player.isPlaying()) {
                holder.playButton.setImageResource(R.drawable.btn_play1);
                holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.withoutplay));
                player.stop();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
            builder.setMessage("Are you sure to delete this song?");
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setPositiveButton("Yes", new DeleteConfirmListener(this));
            builder.create().show();
        }
    }

    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        final DeleteClickListener deleteListener;

        DeleteConfirmListener(DeleteClickListener deleteClickListener) {

            this.deleteListener = deleteClickListener;
        }

        public void onClick(DialogInterface dialogInterface, int i) {
            // Calls remove twice, once with the row's path and once with its name; each call also
            // deletes the file named by its argument and redraws.
            deleteListener.adapter.remove(deleteListener.adapter.filePaths.get(deleteListener.position));
            deleteListener.adapter.remove(deleteListener.adapter.fileNames.get(deleteListener.position));
            dialogInterface.dismiss();
            // emptyView is static on CreationListFragment and set in its onCreateView, so this
            // needs that fragment view to have been created.
            if (deleteListener.adapter.filePaths.size() == 0) {
                CreationListFragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                CreationListFragment.emptyView.setVisibility(View.GONE);

            }
            deleteListener.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flow as DeleteClickListener: stop playback, confirm, then RingtoneConfirmListener does
     * the work.
     */
    class RingtoneClickListener implements View.OnClickListener {
        final CreationListAdapter adapter;
        final ViewHolder holder;
        final int position;

        RingtoneClickListener(CreationListAdapter adapter, ViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
        }

        public void onClick(View view) {

            if (player.isPlaying()) {
                holder.playButton.setImageResource(R.drawable.btn_play1);
                holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.withoutplay));
                player.stop();


            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
            builder.setMessage("Do you want to set this Ringtone?");
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setPositiveButton("Yes", new RingtoneConfirmListener(this));
            builder.create().show();
        }
    }

    /**
     * Static, so it reaches the adapter only through the captured RingtoneClickListener.
     */
    static class RingtoneConfirmListener implements DialogInterface.OnClickListener {
        final RingtoneClickListener ringtoneListener;

        RingtoneConfirmListener(RingtoneClickListener ringtoneClickListener) {
            this.ringtoneListener = ringtoneClickListener;

        }

        public void onClick(DialogInterface dialogInterface, int i) {
            File file = new File(this.ringtoneListener.adapter.filePaths.get(this.ringtoneListener.position));
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", file.getAbsolutePath());
            contentValues.put("title", file.getName());
            contentValues.put("mime_type", "audio/*");
            // Picks the MediaStore audio table that matches the file's storage location.
            Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // Removes any entry already recorded for this path, so repeated confirms replace it
            // rather than add another.
            this.ringtoneListener.adapter.context.getContentResolver().delete(contentUriForPath, "_data=?", new String[]{file.getAbsolutePath()});
            Uri insert = this.ringtoneListener.adapter.context.getContentResolver().insert(contentUriForPath, contentValues);

            // This makes the new media entry the default phone ringtone. A failed insert gives null
            // and leaves the ringtone as it was.
            if (insert != null) {
                RingtoneManager.setActualDefaultRingtoneUri(this.ringtoneListener.adapter.context, RingtoneManager.TYPE_RINGTONE, insert);
                Toast.makeText(this.ringtoneListener.adapter.context, "Ringtone Set Successfully", Toast.LENGTH_SHORT).show();
            }
            dialogInterface.dismiss();
        }
    }

    /**
     * Cached in each row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {

        public ImageView thumbnail;
        TextView titleView;
        ImageView deleteButton;
        ImageView shareButton;
        ImageView playButton;
        ImageView setAsButton;

        LinearLayout rootLayout;

    }
}
