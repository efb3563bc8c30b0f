package com.adjust.sdk;

public final class r_2 implements IRunActivityHandler {

    public final int a;
    public final String b;
    public final String c;

    public r_2(int kind, String key, String value) {
        this.a = kind;
        this.b = key;
        this.c = value;
    }

    @Override
    public final void run(ActivityHandler activityHandler) {
        switch (a) {
            case 0:
                activityHandler.addSessionCallbackParameterI(b, c);
                break;
            default:
                activityHandler.addSessionPartnerParameterI(b, c);
                break;
        }
    }
}
