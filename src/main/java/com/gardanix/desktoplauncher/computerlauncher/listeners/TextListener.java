/*
 * Callback that receives a string of text once it has been entered.
 */
package com.gardanix.desktoplauncher.computerlauncher.listeners;

public interface TextListener {
    void onTextEntered(String text);
}
