/*
 * Adds one session parameter on the activity handler under the given key and value: kind 0 adds a
 * callback parameter, and any other kind adds a partner parameter.
 */
package com.adjust.sdk;

public final class SessionParameterAdder implements IRunActivityHandler {

    public final int kind;
    public final String key;
    public final String value;

    public SessionParameterAdder(int kind, String key, String value) {
        this.kind = kind;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run(ActivityHandler activityHandler) {
        switch (kind) {
            case 0:
                activityHandler.addSessionCallbackParameterI(key, value);
                break;
            default:
                activityHandler.addSessionPartnerParameterI(key, value);
                break;
        }
    }
}
