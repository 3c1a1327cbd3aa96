// Stand-in for the JS bridge library: bridge configuration (debug logging, URL-form calls),
// made with b.a().a(debug).b(urlCalls).a() and applied with f.b.b(config).
package com.bytedance.sdk.bridge;

public class b {
    final boolean debug;
    final boolean urlCalls;

    b(boolean debug, boolean urlCalls) {
        this.debug = debug;
        this.urlCalls = urlCalls;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private boolean debug;
        private boolean urlCalls;

        /** Log every dispatched call. */
        public Builder a(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** Accept calls in the URL form. */
        public Builder b(boolean urlCalls) {
            this.urlCalls = urlCalls;
            return this;
        }

        public com.bytedance.sdk.bridge.b a() {
            return new com.bytedance.sdk.bridge.b(debug, urlCalls);
        }
    }
}
