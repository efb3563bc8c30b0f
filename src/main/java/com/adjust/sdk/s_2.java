package com.adjust.sdk;

public final class s_2 implements IRunActivityHandler {

    public final int a;
    public final Object b;

    public s_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run(ActivityHandler activityHandler) {
        switch (a) {
            case 0:
                activityHandler.removeSessionCallbackParameterI((String) b);
                break;
            case 1:
                activityHandler.removeSessionPartnerParameterI((String) b);
                break;
            default:
                boolean enabled = ((ActivityHandler) b).adjustConfig.startEnabled;
                activityHandler.setEnabledI(enabled);
                break;
        }
    }
}
