/*
 * Shows notifications in a RecyclerView as runs of consecutive items with the same
 * diacritic-stripped ticker text, and puts a header row before each run. rebuildHeaders writes the
 * adapter position and title of each header into headerPositions. getItemCount, getItemViewType
 * and toDataPosition all read that list, so rebuildHeaders must run after the notifications list
 * changes and before the view refreshes. Clicking a row, or its delete icon, broadcasts a
 * cancel_position control command with that item's fields, removes the item, rebuilds the headers
 * and refreshes the view. clearAll broadcasts a cancel_all command and empties the list.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.my_model.notification.NotificationData;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.VietnameseUtils;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = NotificationsAdapter.class.getName();
    /**
     * Called after a delete-button removal, with whether the list is now empty.
     */
    private OnEmptyListener listener;
    /**
     * Taken from the RecyclerView at construction and replaced with the parent's context whenever
     * a view holder is created. It is used for broadcasts, Glide loads and system services.
     */
    private Context context;
    /**
     * Holds the adapter position and title of each header in ascending position order, as
     * rebuildHeaders builds them. toDataPosition relies on that order to stop early.
     */
    private ArrayList<Pair<Integer, String>> headerPositions = new ArrayList<>();
    /**
     * The adapter's own list. The constructor and replaceData add entries to it, so later changes
     * to the caller's list are not seen.
     */
    private ArrayList<NotificationData> notifications = new ArrayList<>();

    /**
     * Builds no headers. Until rebuildHeaders runs, getItemViewType returns 1 for every position
     * and only notification rows show.
     */
    public NotificationsAdapter(ArrayList<NotificationData> notificationData, RecyclerView recyclerView) {
        this.context = recyclerView.getContext();
        notifications.clear();
        notifications.addAll(notificationData);
    }

    /**
     * Linear scan of headerPositions. It decides the view type of every position.
     */
    private boolean isHeaderPosition(int position) {

        for (Pair<Integer, String> header : headerPositions) {
            if (header.first == position) return true;
        }
        return false;
    }

    // Maps an adapter position to an index in notifications by skipping the headers placed before it.
    private int toDataPosition(int position) {
        // With headers at 0, 3 and 5, position 4 has two headers before it and maps to index 2. A
        // header position such as 3 maps to the first notification of its own group, which the
        // header binding uses for its icon.
        int headersBefore = 0;
        for (Pair<Integer, String> header : headerPositions) {
            if (header.first < position) headersBefore++;
            else break;
        }
        return position - headersBefore;
    }
    // Groups consecutive notifications and records the adapter position and title of each group header.
    public void rebuildHeaders() {
    headerPositions.clear();
    // An empty list leaves no headers, so getItemCount becomes 0.
    if (notifications.size() <= 0) {
        return;
    }
    // Each entry holds a run length and that run's title.
    ArrayList<Pair<Integer,String>> groups = new ArrayList<>();
    // Starts at 0 because the loop revisits the first notification, which matches groupTitle and
    // is counted as 1.
    int groupSize = 0;
    String groupTitle = VietnameseUtils.stripDiacritics(notifications.get(0).getTickerText());
    for (NotificationData data : notifications) {
        // Only adjacent items merge. A title that appears again after a different one starts a new
        // group and a new header.
        if (!groupTitle.equals(VietnameseUtils.stripDiacritics(data.getTickerText()))) {
            groups.add(new Pair<>(groupSize, groupTitle));
            groupTitle = VietnameseUtils.stripDiacritics(data.getTickerText());
            groupSize = 1;
        } else
            groupSize++;
    }
    // Closes the last run, which the loop itself never adds.
    groups.add(new Pair<>(groupSize, groupTitle));

    // Header i comes after i earlier headers plus every row of the earlier groups. For titles
    // A,A,B,C,C,C the groups are (2,A),(1,B),(3,C). That puts headers at 0, 1+2=3 and 2+2+1=5, for
    // nine adapter items in all.
    for (int i = 0; i < groups.size(); i++) {
        if (i == 0)
            headerPositions.add(new Pair<>(i, groups.get(i).second));
        else {
            int headerPosition = i;
            for (int j = 0; j < i; ++j) {
                headerPosition += groups.get(j).first;
            }
            headerPositions.add(new Pair<>(headerPosition, groups.get(i).second));
        }
    }
}
    public void setOnEmptyListener(OnEmptyListener listener){
        this.listener = listener;
    }
    /**
     * Clears the headers but does not rebuild them, and sends no refresh. The caller must call
     * rebuildHeaders and then notify the adapter, or positions stay without headers.
     */
    public void replaceData(ArrayList<NotificationData> entries) {
        notifications.clear();
        headerPositions.clear();
        notifications.addAll(entries);
    }
    /**
     * Builds a cancel_all control broadcast from a notification's id, group, channel id, progress
     * and, when present, title, then empties the list. rebuildHeaders then finds the list empty
     * and leaves no headers, so the refresh shows zero rows.
     */
    public void clearAll() {
        for (int i = 0; i < notifications.size(); i++) {
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent = new Intent("vn.abc.computerlaucher.control");
                intent.putExtra("command", "cancel_all");
                intent.putExtra("id", notifications.get(i).getId());
                intent.putExtra("tag", notifications.get(i).getGroup());
                intent.putExtra("package_name", notifications.get(i).getChannelId());
                intent.putExtra("position", notifications.get(i).getProgress());
                if (notifications.get(i).getTitle() != null) {
                    intent.putExtra("key", notifications.get(i).getTitle());
                }
            }
            this.context.sendBroadcast(intent);
            notifications.clear();
        }
        rebuildHeaders();
        notifyDataSetChanged();
    }
    /**
     * Lets the host react when a delete-button removal leaves the list empty or not.
     */
    public interface OnEmptyListener{
        void onEmptyChanged(boolean isEmpty);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a header and type 1 a notification row, matching getItemViewType. Any other
        // value throws.
        switch (viewType) {
            case 0:
                this.context = parent.getContext();
                View headerView = LayoutInflater.from(this.context).inflate(R.layout.item_header_notification_taskbar_first,
                                              parent, false);
                return new HeaderViewHolder(headerView);
            case 1:
                this.context = parent.getContext();
                View rowView = LayoutInflater.from(this.context).inflate(R.layout.item_notification_taskbar_first,
                                              parent, false);
                return new NotificationViewHolder(rowView);
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NotificationViewHolder) {
            if (notifications != null && notifications.size() > 0) {
                final NotificationData notification = notifications.get(toDataPosition(position));
                if (notification != null) {
                    // The literal text "null" in either field makes both fields show N/A.
                    if (notification.getText().equals("null") || (notification.getSubText().equals("null"))) {
                        ((NotificationViewHolder) holder).nameView.setText("N/A");
                        ((NotificationViewHolder) holder).messageView.setText("N/A");
                    } else {
                        ((NotificationViewHolder) holder).nameView.setText(notification.getText());
                        ((NotificationViewHolder) holder).messageView.setText(notification.getSubText());
                    }
                    // Glide treats an Integer model as a drawable resource id, so the value of
                    // getPriority is loaded as the row icon's resource.
                    Glide.with(this.context).load(Integer.valueOf(notification.getPriority())).thumbnail(0.3f).into(((NotificationViewHolder) holder).iconView);

                    // The default delete icon is set only while the button is not selected. Each
                    // click below toggles its selected state.
                    if (!((NotificationViewHolder) holder).deleteButton.isSelected() && this.context != null && ((NotificationViewHolder) holder).deleteButton != null) {
                        ((NotificationViewHolder) holder).deleteButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_delete_noti));
                    }
                    ((NotificationViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((NotificationViewHolder) holder).deleteButton.setSelected(!((NotificationViewHolder) holder).deleteButton.isSelected());
                            try {
                                // position is the value captured at bind time. Every removal ends
                                // in notifyDataSetChanged, which rebinds all rows so their
                                // listeners capture current positions.
                                int dataPosition = toDataPosition(position);
                               
                                    Intent intent = null;
                                    // Asks the control receiver to cancel this one notification,
                                    // identified by its id, group, channel id, progress and title
                                    // extras.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        intent = new Intent("vn.abc.computerlaucher.control");
                                        intent.putExtra("command", "cancel_position");
                                        intent.putExtra("id", notifications.get(dataPosition).getId());
                                        intent.putExtra("tag", notifications.get(dataPosition).getGroup());
                                        intent.putExtra("package_name", notifications.get(dataPosition).getChannelId());
                                        intent.putExtra("position", notifications.get(dataPosition).getProgress());
                                        if (notifications.get(dataPosition).getTitle() != null) {
                                            intent.putExtra("key", notifications.get(dataPosition).getTitle());
                                        }
                                    }
                                    NotificationsAdapter.this.context.sendBroadcast(intent);
                                    // The item is removed only after its extras have been read and
                                    // broadcast, since removal shifts later indices.
                                    NotificationsAdapter.this.notifications.remove(dataPosition);
                                    if (NotificationsAdapter.this.notifications.size() == 0) {
                                        headerPositions.remove(dataPosition);
                                    }
                                    // Headers must be recomputed because runs change. For example,
                                    // removing the only B from A,B,A joins the two A runs into one
                                    // group with one header.
                                    rebuildHeaders();
                                NotificationsAdapter.this.notifyDataSetChanged();
                                // Reports emptiness to the host. The notification count on the
                                // main activity is then set to the new list size.
                                if (notifications.size() == 0) {
                                    listener.onEmptyChanged(true);
                                }else{
                                    listener.onEmptyChanged(false);
                                }

                                    MainActivities.getInstance().setNotificationCount(NotificationsAdapter.this.notifications.size());
                            } catch (Exception e) {
                                // Any exception ends the handler after printing it. Steps already
                                // done, such as the broadcast or the removal, are not undone.
                                e.printStackTrace();
                            }
                        }
                    });

                    ((NotificationViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                int dataPosition = toDataPosition(position);

                                try {
                                    // Launches the notification's content PendingIntent when it
                                    // has one.
                                    if (notifications.get(dataPosition).getContentIntent() != null) {
                                        notifications.get(dataPosition).getContentIntent().send();
                                    }
                                } catch (PendingIntent.CanceledException e) {
                                    // If the PendingIntent was cancelled, it is handed to
                                    // AlarmManager at the current wall-clock time with RTC_WAKEUP,
                                    // so it is scheduled to fire at once.
                                    AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                    if (manager != null)
                                        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),notifications.get(dataPosition).getContentIntent());
                                }
                                // After opening, the item is cancelled, removed and the headers
                                // rebuilt, as the delete button does. This path does not call the
                                // empty listener or update the main activity's count.
                                Intent intent = new Intent("vn.abc.computerlaucher.control").putExtra("command", "cancel_position");
                                intent.putExtra("id", notifications.get(dataPosition).getId());
                                intent.putExtra("tag", notifications.get(dataPosition).getGroup());
                                intent.putExtra("package_name", notifications.get(dataPosition).getChannelId());
                                intent.putExtra("position", notifications.get(dataPosition).getProgress());
                                if (notifications.get(dataPosition).getTitle() != null) {
                                    intent.putExtra("key", notifications.get(dataPosition).getTitle());
                                }
                                NotificationsAdapter.this.context.sendBroadcast(intent);
                                NotificationsAdapter.this.notifications.remove(dataPosition);
                                if (NotificationsAdapter.this.notifications.size() == 0) {
                                    headerPositions.remove(dataPosition);
                                }
                                rebuildHeaders();
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }else if(holder instanceof HeaderViewHolder){
            // A header position maps to the first notification of its group, whose small icon
            // becomes the header icon.
            final NotificationData notification = notifications.get(toDataPosition(position));
            // Finds the title stored for exactly this position.
            for (Pair<Integer, String> header : headerPositions) {
                if (position == header.first) {
                    ((HeaderViewHolder) holder).headerText.setText(header.second);
                    Glide.with(this.context).load(notification.getSmallIcon()).thumbnail(0.3f).into(((HeaderViewHolder) holder).headerIcon);
                    break;
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Each header adds one row on top of the notifications, so the count depends on
        // rebuildHeaders having run.
        return notifications.size() + headerPositions.size();
    }

    @Override
    public int getItemViewType(int position) {
            if (isHeaderPosition(position)) return 0;
            else return 1;
    }
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView iconView, deleteButton;
        private TextViewRbLights nameView, messageView;

        NotificationViewHolder(View itemView) {
            super(itemView);
            // The empty listener makes the whole item clickable without any action. Taps on the
            // content are handled by the container listener set in onBindViewHolder.
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            // Returning true consumes long presses, so they trigger nothing further.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            container = itemView.findViewById(R.id.lnl_item_notification_taskbar);
            iconView = itemView.findViewById(R.id.iv_item_notification_taskbar__icon);
            nameView = itemView.findViewById(R.id.tv_item_notification_taskbar__name);
            messageView = itemView.findViewById(R.id.tv_item_notification_taskbar__message);
            deleteButton = itemView.findViewById(R.id.iv_item_notification_taskbar__delete);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;
        private ImageView headerIcon;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.headerIcon = itemView.findViewById(R.id.imv_item_ltv_header_noty);
            this.headerText = itemView.findViewById(R.id.txv_item_ltv_header_noty);
        }
    }
}
