/*
 * Lists voice recordings from two parallel lists, fileNames and durations, which must stay aligned
 * by index. A name containing ".amr" gets a voice icon and a duration, and a tap plays that file
 * from the recordDir folder on external storage. Other entries show no icon or time and ignore
 * taps. The delete button asks for confirmation, then removes the entry from both lists at the
 * same index and refreshes.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;

import java.util.List;

public class VoiceRecordAdapter extends BaseAdapter {
    /**
     * Indexed in step with durations. Entries are removed from both lists together.
     */
    private List<String> fileNames;
    private List<String> durations;
    private LayoutInflater inflater;
    private Context context;

    private MediaPlayer player;
    /**
     * Absolute folder ending in a slash, so a file name is simply appended to it.
     */
    private String recordDir;

    public VoiceRecordAdapter(Context context, List<String> fileNames,
                              List<String> durations) {
        recordDir = Environment.getExternalStorageDirectory()
                + "/voiceRecord/";
        // One player is shared by all rows, so starting a recording stops whichever one is
        // playing. It is created on first playback and released when playback ends.
        this.context = context;
        this.fileNames = fileNames;
        this.durations = durations;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return fileNames.size();
    }

    /**
     * The item is the file name at that index.
     */
    @Override
    public Object getItem(int rawCID) {
        return fileNames.get(rawCID);
    }

    @Override
    public long getItemId(int rawCID) {
        return rawCID;
    }

    /**
     * Shared field that getView points at the current row's holder each time.
     */
    VoiceViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.event_collection_activity_new_record_item, null);
            holder = new VoiceViewHolder();

            holder.contentView = (TextView) convertView
                    .findViewById(R.id.tv_chatcontent);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.tv_time);
            holder.deleteButton = (Button) convertView
                    .findViewById(R.id.voice_del_btn);
            convertView.setTag(holder);
        } else {
            holder = (VoiceViewHolder) convertView.getTag();
        }

        // ".amr" anywhere in the name marks a playable recording. A duration of "12" is shown as
        // 12 followed by a double quote mark.
        if (fileNames.get(position).contains(".amr")) {
            holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.chatto_voice_playing, 0);
            holder.timeView.setText(durations.get(position) + "\"");
        } else {
            // Other entries clear the icon and the time because a recycled row may still carry
            // them.
            holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.timeView.setText("");
        }
        // Listeners are replaced on every bind so that they capture this row's position.
        holder.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fileNames.get(position).contains(".amr")) {
                    playRecord(recordDir + fileNames.get(position));
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first listener deletes the entry; the second only dismisses the dialog.
                DialogHelper.showConfirm(context, "提示", "确认删除录音么？", "删除", "取消",
                        new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick3(DialogInterface dialog,
                                                 int which) {
                                // Both lists drop the same index to stay aligned.
                                // notifyDataSetChanged then rebinds the rows, so their listeners
                                // capture the shifted positions.
                                fileNames.remove(position);
                                durations.remove(position);
                                notifyDataSetChanged();
                            }

                        }, new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick3(DialogInterface dialog,
                                                 int which) {
                                dialog.dismiss();
                            }

                        });

            }
        });
        return convertView;
    }

    static class VoiceViewHolder {
        public TextView contentView;
        public TextView timeView;
        public Button deleteButton;
    }

    /**
     * Stops any current playback, then calls reset, setDataSource, prepare and start in the order
     * MediaPlayer requires. prepare is synchronous, so it blocks the calling thread until the file
     * is ready.
     */
    private void playRecord(String fName) {
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.setDataSource(fName);
            player.prepare();
            player.start();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // The field is cleared only if it still refers to the player that finished, so
                    // the next playRecord creates a new player instead of reusing a released one.
                    if (player == mp) {
                        player = null;
                    }
                }
            });
        } catch (Exception ex) {
            // Any failure is only printed, and the player is released.
            ex.printStackTrace();
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

}
