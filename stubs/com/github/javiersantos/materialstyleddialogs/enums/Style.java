// Stand-in for MaterialStyledDialogs' Style: the header look of the dialog.
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    /**
     * Only this style here, unlike the library, which also has HEADER_WITH_TITLE.
     */
    HEADER_WITH_ICON
}
