/*
 * Backs a list view of folders, showing each folder's title and its number of video files, and
 * passes taps to MainActivity. The displayed list is the caller's own list object. filter clears
 * that list and refills it from a copy taken at construction, so filtering also changes the
 * caller's list. Folders added to that list after construction are dropped by the next filter.
 */
package melmedor.playerbee.achanqptrn.newmedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class FolderListAdapter extends BaseAdapter {

    private List<Folder> modelList;
    /**
     * Snapshot of all folders taken at construction; filter draws from this copy, never from
     * modelList.
     */
    private ArrayList<Folder> arrayList;
    private Context context;
    private LayoutInflater folderInf;

    public FolderListAdapter(Context context, List<Folder> modelList) {
        arrayList = new ArrayList<Folder>();
        this.arrayList.addAll(modelList);
        this.modelList = modelList;
        this.folderInf = LayoutInflater.from(context);
        this.context = context;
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
        // Positions double as ids, so an item's id changes whenever filter reorders or shrinks the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated and its text views cached in a ViewHolder tag
        // only when there is no view to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = folderInf.inflate(R.layout.folders, null);
            holder.titleView = convertView.findViewById(R.id.folder_title);
            holder.totalView = convertView.findViewById(R.id.totalView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            holder.titleView.setText(modelList.get(position).folderTitle);
            // A folder with totalChilds 4 reads "4 Video files".
            holder.totalView.setText(modelList.get(position).totalChilds + " Video files");
        } catch (Exception e) {
            // If the position is no longer in the list, the count shows "( 0 )" and the title
            // keeps whatever text the recycled row had.
            holder.totalView.setText("( 0 )");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure, including a context that is not MainActivity, is swallowed, so
                    // the tap does nothing.
                    MainActivity activity = (MainActivity) context;
                    activity.callActivityToChangeListView(position, modelList.get(position).folderTitle);
                } catch (Exception e) {

                }

            }
        });
        return convertView;
    }

    /**
     * Matches case-insensitively on title substrings under the default locale: "mus" keeps "Music"
     * and "My Music". An empty string restores every folder.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        modelList.clear();
        if (charText.length() == 0) {
            modelList.addAll(arrayList);
        } else {
            for (Folder p : arrayList) {
                if (p.folderTitle.toLowerCase(Locale.getDefault()).contains(charText)) {
                    modelList.add(p);
                }
            }
        }
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView titleView;
        TextView totalView;
    }
}
