/*
 * Adds nothing to the inherited builder and serves as a distinct Serializable subtype of it.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.library;

import java.io.Serializable;

public class IconSettingsBuilder extends Settings.SettingsBuilder implements Serializable {
}
