/*
 * Fast-scroll section indicator for a contact list that titles each section with the first
 * character of the contact's name.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_components;

import android.content.Context;
import android.util.AttributeSet;

import com.gardanix.desktoplauncher.computerlauncher.my_model.model_contact.ContactsModels;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

public class ColorGroupSectionTitleIndicators extends SectionTitleIndicator<ContactsModels> {

    public ColorGroupSectionTitleIndicators(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSection(ContactsModels contact) {
        // Only the first character is shown, so a name starting with "B" gives "B"; an empty name
        // makes charAt(0) throw.
        setTitleText(contact.getName().charAt(0) + "");
    }

}
