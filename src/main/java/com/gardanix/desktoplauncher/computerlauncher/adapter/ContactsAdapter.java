/*
 * Shows contacts in a RecyclerView with sticky letter headers from the sticky-headers library,
 * binding rows and headers from the same contacts list. getHeaderId groups adjacent contacts by
 * the uppercased first character of their name. setContacts sorts an incoming list before storing
 * it, while updateContacts stores it as given and redraws. Taps on a row go to a listener held in
 * a static field that every instance shares.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.VietnameseUtils;
import com.gardanix.desktoplauncher.computerlauncher.my_model.model_contact.ContactsModels;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    /**
     * Static, so the last listener set applies to all instances; rows call it without a null
     * check, so it must be set before a contact is tapped.
     */
    private static ContactsAdapter.ContactClickListener clickListener;
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<ContactsModels> contacts;

    /**
     * Copies the contacts into its own list as given, without sorting.
     */
    public ContactsAdapter(ArrayList<ContactsModels> contacts, RecyclerView recyclerView) {
        this.contacts = new ArrayList<>();
        this.context = recyclerView.getContext();
        this.contacts.clear();
        this.contacts.addAll(contacts);
    }

    public static void setClickListener(ContactsAdapter.ContactClickListener clickListener) {
        ContactsAdapter.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is a ContactHolder, since no other view type is defined.
        bindContactHolder((ContactHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactHolder(parent, viewType);
    }

    public ContactHolder createContactHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_contact_taskbar_first, parent, false);
        return new ContactHolder(view);
    }

    /**
     * Stores the list unsorted and redraws; headers stay grouped only if the list is already
     * ordered by first character.
     */
    public void updateContacts(ArrayList<ContactsModels> contacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    // Contacts sharing the first character of their name share a header
    @Override
    public long getHeaderId(int position) {
        // Negative positions give -1 without reading the list, and an empty name gives -1 (no
        // header).
        if (position < 0 || contacts.get(position).getName().isEmpty()) return -1;

        // The id is the uppercased first character the header shows.
        return contacts.get(position).getName().toUpperCase().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createGroupHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupHolder((GroupHeaderHolder) holder, position);
    }

    public void bindContactHolder(ContactHolder holder, int position) {
        if (contacts == null || contacts.size() <= 0) {
            return;
        }

        ContactsModels contact = contacts.get(position);

        // A contact with an empty name gets blank letter and name fields instead.
        if (contact != null && !contact.getName().equals("") && contact.getName().length() > 0) {
            // The initial comes from uppercasing the first character and passing it through
            // VietnameseUtils.toBaseLetterKeepCase.
            String initial = VietnameseUtils.toBaseLetterKeepCase(contact.getName().toUpperCase().charAt(0));
            holder.letter.setText(initial);
            // The name is shown with that converted initial in place of its own first character;
            // for "minh" the row shows the initial followed by "inh".
            holder.name.setText(initial.concat(contact.getName().substring(1)));
        } else {
            holder.letter.setText("");
            holder.name.setText("");
        }
    }

    public void bindGroupHolder(GroupHeaderHolder holder, int position) {
        if (contacts == null || contacts.size() <= 0) {
            return;
        }

        ContactsModels contact = contacts.get(position);

        // The header uses the uppercased first character without the conversion applied to rows,
        // matching the character getHeaderId groups by.
        holder.header.setText(String.valueOf(contact.getName().toUpperCase().charAt(0)));
        // Header text takes the default color from AppPreferences on each bind.
        holder.header.setTextColor(Color.parseColor(AppPreferences.getDefaultColor(context)));
    }

    class ContactHolder extends RecyclerView.ViewHolder {

        TextViewRbLights letter;
        TextViewRbLights name;

        ContactHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition(); // gets position of the view in the list
                    clickListener.onContactClick(contacts.get(position), position);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consumes long presses with no action.
                    return true;
                }
            });

            letter = itemView.findViewById(R.id.txv_item_contact__letter);
            name = itemView.findViewById(R.id.txv_item_contact__name);
        }

    }

    class GroupHeaderHolder extends RecyclerView.ViewHolder {

        final AppCompatTextView header;

        GroupHeaderHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            header = itemView.findViewById(R.id.txv_item_group_contact__header);
        }
    }

    /**
     * Updates the shared context, which bindGroupHolder reads for the header color.
     */
    public GroupHeaderHolder createGroupHolder(ViewGroup parent) {
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_group_contact_first, parent, false);
        return new GroupHeaderHolder(view);
    }

    /**
     * Passes the caller's list to VietnameseUtils.sortContacts before copying it, so the stored
     * list is in sorted order; it does not notify, so refresh must follow.
     */
    public void setContacts(ArrayList<ContactsModels> contacts) {
        this.contacts.clear();

        VietnameseUtils.sortContacts(contacts);

        this.contacts.addAll(contacts);
    }

    /**
     * Receives the tapped contact and its layout position.
     */
    public interface ContactClickListener {
        void onContactClick(ContactsModels contactsModels, int position);
    }
}
