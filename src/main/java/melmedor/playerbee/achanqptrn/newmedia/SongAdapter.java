/*
 * Backs a list view of media entries, showing each entry's title, artist and a play or pause icon.
 * Tapping a row releases the current player held by MainActivity. It then opens PlayerActivity
 * with the whole displayed list and the tapped position, using request code 1. As in
 * FolderListAdapter, the displayed list is the caller's list object, and filter rebuilds it from a
 * copy taken at construction.
 */
package melmedor.playerbee.achanqptrn.newmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SongAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater songInf;
    private List<Song> modelList;
    /**
     * Snapshot of all entries at construction; filter always rebuilds modelList from this.
     */
    private ArrayList<Song> arrayList;

    public SongAdapter(Context c, List<Song> modelList) {
        arrayList = new ArrayList<Song>();
        this.arrayList.addAll(modelList);
        this.modelList = modelList;
        songInf = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views cached in a ViewHolder tag only when there is no
        // recycled view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = songInf.inflate(R.layout.song, null);
            holder.titleView = convertView.findViewById(R.id.song_title);
            holder.artistView = convertView.findViewById(R.id.song_artist);
            holder.playPauseView = convertView.findViewById(R.id.songPlayPuase);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            holder.titleView.setText(modelList.get(position).title);
            holder.artistView.setText(modelList.get(position).artist);
            // An id of exactly 1 selects the pause icon; any other id, such as 0 or 2, selects the
            // play icon.
            if (modelList.get(position).id == 1) {
                holder.playPauseView.setImageResource(R.drawable.ic_pause_green);
            } else
                holder.playPauseView.setImageResource(R.drawable.ic_play_arrow);
        } catch (Exception e) {
            // A failure while binding the row shows a long toast instead of ending the list
            // rendering.
            Toast.makeText(context, "Sorry something went wrong ", Toast.LENGTH_LONG).show();
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stop and release any player still held by the main activity
                try {
                    // Any exception in this block, such as a context that is not MainActivity, is
                    // ignored, so the player screen still opens.
                    MainActivity activity = (MainActivity) context;
                    MediaPlayer player = activity.getPlayer();
                    if (player != null || player.isPlaying()) {
                        player.pause();
                        player.reset();
                        player.release();
                        // Clearing the activity's reference keeps it from reusing the released
                        // player.
                        activity.setPlayer(null);
                    }
                } catch (Exception e) {

                }
                Intent intent = new Intent(context, PlayerActivity.class);
                // The list passed is the currently filtered one, so the position indexes the same
                // list the user saw. It must be a Serializable List such as ArrayList, or the cast
                // fails.
                intent.putExtra("videoList", (Serializable) modelList);
                intent.putExtra("currentVideoID", position);
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });

        return convertView;
    }

    /**
     * Matches case-insensitively on title substrings under the default locale: "rain" keeps "Rain
     * Song" and "Purple Rain" but drops "Sunny". An empty string restores every entry.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        modelList.clear();
        if (charText.length() == 0) {
            modelList.addAll(arrayList);
        } else {
            for (Song p : arrayList) {
                if (p.title.toLowerCase(Locale.getDefault()).contains(charText)) {
                    modelList.add(p);
                }
            }
        }
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView titleView;
        TextView artistView;
        ImageView playPauseView;
    }
}
