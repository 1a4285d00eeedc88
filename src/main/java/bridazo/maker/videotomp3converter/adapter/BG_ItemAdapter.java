/*
 * Adapter for the drag list of songs. Each item pairs a unique id with a Songs, and
 * getUniqueItemId returns that id so the drag library can follow rows while they move. Rows come
 * from the given layout, with the song name shown in its name view. The handle id and long-press
 * flag decide how a drag starts.
 */
package bridazo.maker.videotomp3converter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

import bridazo.maker.videotomp3converter.R;
import bridazo.maker.videotomp3converter.model.Songs;

/**
 * Rows of song names over (unique id, song) pairs. The adapter holds the very list that it is
 * given, so a drag reorders that list.
 */
public class BG_ItemAdapter extends DragItemAdapter<Pair<Long, Songs>, BG_ItemAdapter.ViewHolder> {
    private final int mLayoutId, mGrabHandleId;
    private final boolean mDragOnLongPress;

    public BG_ItemAdapter(ArrayList<Pair<Long, Songs>> list, int layoutId, int grabHandleId, boolean dragOnLongPress, Context context) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        setItemList(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Lets DragItemAdapter bind its part of the row before the name is set.
        super.onBindViewHolder(holder, position);
        holder.name.setText(mItemList.get(position).second.getName());
    }

    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).first;
    }

    /**
     * Inner, not static, so its constructor can read the adapter's handle id and long-press flag.
     */
    class ViewHolder extends DragItemAdapter.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
