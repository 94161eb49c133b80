package com.obdenix.customerapp.apquick;

/**
 * Permissions required to receive GCM messages.
 */
public final class Manifest {
    /**
     * Permission necessary to receive GCM intents.
     */
    public static final class permission {
        /**
         * This is a compile-time constant, so callers inline its value and must be rebuilt if it
         * changes.
         */
        public static final String C2D_MESSAGE = "com.syratix.customerapp.permission.C2D_MESSAGE";
    }
}
