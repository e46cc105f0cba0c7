/*
 * Groups the styleable attribute array the file-manager control view reads, exposing
 * R.styleable.FileManagerControls under a shorter nested name.
 */
package com.gardanix.desktoplauncher.computerlauncher;

/** Attribute arrays the project's custom views read, as declared in res/values/attrs.xml. */
public final class Styleables {

    public static final class ControlStyleables {
        /** enabled (boolean), icon (code 1..7 or drawable id), mode (unused), title. */
        public static final int[] control_file_manager = R.styleable.FileManagerControls;
    }
}
