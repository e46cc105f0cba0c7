/*
 * Empty common supertype for the quick-settings state classes; it declares no members.
 */
package com.gardanix.desktoplauncher.computerlauncher.quicksettings;

public abstract class BaseState {
}
