/*
 * Mutable container for the fields of one notification: identity (id, channel, group), text
 * strings, icons, a PendingIntent, a custom RemoteViews layout, progress and timing values.
 * Callers fill it through setters after either constructor and read values back through getters.
 * No method derives one field from another or checks one against another.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

public class NotificationData {

    private long timestamp;
    /**
     * No range check ties progress to max; either setter accepts any int, including negatives.
     */
    private int progress;
    private long timeout;
    private String channelId;
    private int id;
    /**
     * Filled only when the Context constructor is used; the no-argument constructor leaves it
     * null.
     */
    private Context context;
    /**
     * Held by reference; getContentView returns the same RemoteViews object, so later changes to
     * it show through.
     */
    private RemoteViews contentView;
    private Drawable smallIcon;
    private Bitmap largeIcon;
    /**
     * Stored and returned as the same PendingIntent reference; no copy is made.
     */
    private PendingIntent contentIntent;
    private String title;
    private String text;
    private String subText;
    private String group;
    private String tickerText;
    /**
     * Separate from timestamp; the two long fields are set independently and never synced.
     */
    private long when;
    private int max;
    /**
     * Any int is kept as given.
     */
    private int priority;
    private boolean ongoing;

    /**
     * Leaves every field at its Java default: null references, 0 numbers, false booleans.
     */
    public NotificationData(){

    }

    /**
     * Only stores the Context; all other fields stay at defaults until their setters run.
     */
    public NotificationData(Context context){
        this.context = context;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setSmallIcon(Drawable smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setContentView(RemoteViews contentView) {
        this.contentView = contentView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getGroup() {
        return group;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public int getId() {
        return id;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    public Drawable getSmallIcon() {
        return smallIcon;
    }

    public RemoteViews getContentView() {
        return contentView;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public int getPriority() {
        return priority;
    }

    public String getText() {
        return text;
    }

    public String getSubText() {
        return subText;
    }

    public String getTickerText() {
        return tickerText;
    }
}
