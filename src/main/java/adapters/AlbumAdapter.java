/*
 * Shows a list of image file paths as RecyclerView rows, each with the image and share and delete
 * controls, and passes every tap to one OnItemActionListener as a row position. The adapter does
 * no file work itself. The caller owns the paths list, changes it (for example after a delete) and
 * then calls refreshItems so the rows are bound again. Click handlers read the position from the
 * holder when the tap happens, so the index stays current after inserts or removals.
 */
package adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import monster.cloud.shivaphotoeditor.R;

/** My creations: a row per saved image, with share and delete. */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    /** Told of a row's actions, with the row's position. */
    public interface OnItemActionListener {
        void onShareClick(int position);

        void onDeleteClick(int position);

        void onImageClick(int position);
    }

    private final Context context;
    private final OnItemActionListener listener;
    /**
     * Held by reference, not copied, so the caller's changes show up only after refreshItems or
     * another notify call.
     */
    private final ArrayList<String> paths;

    public AlbumAdapter(Context context, OnItemActionListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View share;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_creation);
            share = itemView.findViewById(R.id.tv_share);
            delete = itemView.findViewById(R.id.tv_delete);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.monster_album_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Decodes the image on the main thread during bind, straight from the stored path string.
        holder.image.setImageURI(Uri.parse(paths.get(position)));
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so a row first bound at position 3 that
                // has since moved reports its current index. While a layout change is pending it
                // can be NO_POSITION (-1), which reaches the listener unchanged.
                listener.onImageClick(holder.getAdapterPosition());
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onShareClick(holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onDeleteClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /** Redraws the rows after the list changed. */
    public void refreshItems() {
        // notifyDataSetChanged binds every visible row again, because the adapter does not know
        // which entries changed.
        notifyDataSetChanged();
    }
}
