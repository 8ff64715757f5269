/*
 * Lists the apps from a loaded AppConfig in a RecyclerView, one name per row. Tapping a row opens
 * that entry's link with an ACTION_VIEW intent.
 */
package adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import monster.cloud.shivaphotoeditor.R;
import monster.cloud.shivaphotoeditor.monsterCloudUtils.AppConfig;

/** The maker's other apps from the config, one row each; a tap opens the app's store link. */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference. It comes from AppConfig.getData and can be empty, which gives zero rows.
     */
    private final List<AppConfig.AppData> apps;

    public AppListAdapter(Context context, List<AppConfig.AppData> apps) {
        this.context = context;
        this.apps = apps;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.monster_app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the click listener opens the link of the entry bound here, not of a
        // later one.
        final AppConfig.AppData app = apps.get(position);
        holder.name.setText(app.getApp_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The link is parsed without checks, and whichever app handles ACTION_VIEW for
                // that URI opens it. If no app can, ActivityNotFoundException is caught and the
                // tap does nothing, with no message.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApp_link())));
                } catch (ActivityNotFoundException unused) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
