/*
 * Runs one session job on the activity handler: kinds 0 and 1 remove the callback or partner
 * parameter keyed by target, and any other kind sets enabled from the startEnabled flag of
 * target's config.
 */
package com.adjust.sdk;

public final class SessionParameterRemover implements IRunActivityHandler {

    public final int kind;
    public final Object target;

    public SessionParameterRemover(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run(ActivityHandler activityHandler) {
        switch (kind) {
            case 0:
                activityHandler.removeSessionCallbackParameterI((String) target);
                break;
            case 1:
                activityHandler.removeSessionPartnerParameterI((String) target);
                break;
            default:
                // For this kind target must be an ActivityHandler, and for kinds 0 and 1 a String,
                // or the cast throws ClassCastException.
                boolean enabled = ((ActivityHandler) target).adjustConfig.startEnabled;
                activityHandler.setEnabledI(enabled);
                break;
        }
    }
}
