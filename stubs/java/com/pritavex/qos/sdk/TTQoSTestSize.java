// Stand-in for the vendor's QoS test engine (com.pritavex.qos.sdk, not available): throughput test sizes.
package com.pritavex.qos.sdk;

public class TTQoSTestSize {

    public enum TestSize {
        Small(1),
        Medium(2),
        Large(3);

        private final int numberValue;

        TestSize(int numberValue) {
            this.numberValue = numberValue;
        }

        public int getNumberValue() {
            return numberValue;
        }

        public static TestSize getTestSizeFromInt(int value) {
            for (TestSize size : values()) {
                if (size.numberValue == value) {
                    return size;
                }
            }
            return Small;
        }
    }
}
