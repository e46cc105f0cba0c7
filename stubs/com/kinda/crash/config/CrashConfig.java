// Stand-in for the crash reporter's CrashConfig: its builder takes the settings and applies nothing.
package com.kinda.crash.config;

public class CrashConfig {

    public static class Builder {

        public static Builder create() {
            return new Builder();
        }

        public Builder enabled(boolean enabled) {
            return this;
        }

        public Builder showDetails(boolean showDetails) {
            return this;
        }

        public Builder showRestart(boolean showRestart) {
            return this;
        }

        public Builder minInterval(int minInterval) {
            return this;
        }

        public void apply() {
        }
    }
}
