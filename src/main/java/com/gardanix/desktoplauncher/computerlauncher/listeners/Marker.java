package com.gardanix.desktoplauncher.computerlauncher.listeners;

// Tag interface without members.
public interface Marker {
}
