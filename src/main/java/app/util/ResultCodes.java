/*
 * Static helpers that map small integer codes to indices or fixed names, plus small
 * string-building and null-checking utilities. toIndex, describeResult and rewardName throw
 * NullPointerException for an unlisted code, while jsonTokenName falls back to text. rewardName
 * and rewardOrdinal cover the same codes 1 to 16, so each reverses the other. No state is shared,
 * so calls may come in any order.
 */
package app.util;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.play_billing.zzgr;

import java.util.ArrayList;

public abstract class ResultCodes {
    /**
     * Codes 1 to 4 shift down by one to 0 to 3, but 5 and 6 jump to 7 and 8, so 4 to 6 are never
     * returned; for example toIndex(5) returns 7. Any other code reaches throw null, which raises
     * NullPointerException.
     */
    public static int toIndex(int code) {
        if (code == 1) {
            return 0;
        }
        if (code == 2) {
            return 1;
        }
        if (code == 3) {
            return 2;
        }
        if (code == 4) {
            return 3;
        }
        if (code == 5) {
            return 7;
        }
        if (code == 6) {
            return 8;
        }
        throw null;
    }

    public static int computeSize(int i, int i2, int i3) {
        // Adds i2 and i3 to whatever zzgr.zzz returns for i; int addition wraps silently on
        // overflow.
        return zzgr.zzz(i) + i2 + i3;
    }

    // Touches the element (null check) and hands back an exception for the caller to throw.
    public static ClassCastException typeMismatch(int index, ArrayList list) {
        // Besides the null check, an index outside the list raises IndexOutOfBoundsException here;
        // the returned exception is only built, not thrown, so the caller must throw it.
        list.get(index).getClass();
        return new ClassCastException();
    }

    public static String appendInt(int number, String text) {
        return new StringBuilder(text).append(number).toString();
    }

    public static String concatFragment(String prefix, Fragment middle, String suffix) {
        // append(Object) uses the fragment's string form, so a null fragment contributes the text
        // null.
        return new StringBuilder(prefix).append(middle).append(suffix).toString();
    }

    public static String concat2(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }

    public static String concat3(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    public static String appendTwo(StringBuilder sb, String first, String second) {
        // Appends into the caller's builder, so its earlier contents lead the result and the
        // builder stays changed after return.
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static void requireNull(Object obj) {
        if (obj != null) {
            // Any non-null argument fails, so this passes only for null.
            throw new ClassCastException();
        }
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static String describeResult(int code) {
        if (code == 1) {
            return "Success";
        }
        if (code == 2) {
            return "Failure";
        }
        if (code == 3) {
            return "Retry";
        }
        if (code == 4) {
            return "Redirect";
        }
        if (code == 5) {
            return "Canceled";
        }
        // Codes below 1 or above 5 reach here and throw NullPointerException.
        throw null;
    }

    public static String rewardName(int code) {
        // Each name here matches rewardOrdinal's table, so rewardOrdinal(rewardName(3)) gives back
        // 3 via APPDRIVER_PAY_T.
        switch (code) {
            case 1: return "APPDRIVER_SUPER_SWITCH_Z";
            case 2: return "APPDRIVER_ACHIEVE_A";
            case 3: return "APPDRIVER_PAY_T";
            case 4: return "GYRO_ACHIEVE_T";
            case 5: return "GYRO_MONTHLY_IN_T";
            case 6: return "GYRO_MONTHLY_OUT_Z";
            case 7: return "GYRO_PAY_T";
            case 8: return "APPDRIVER_MULTIACHIEVE_A";
            case 9: return "REWARD_CLICK_C";
            case 10: return "REWARD_INDEX_I";
            case 11: return "REWARD_RETRIEVE_R";
            case 12: return "REWARD_ACHIEVE_STATUS_LA";
            case 13: return "REWARD_CROSSWALL_XI";
            case 14: return "REWARD_INTERSTATIAL_SI";
            case 15: return "REWARD_CROSSPROMOLIST_LI";
            case 16: return "REWARD_SCHEME_TRACKING_N";
        }
        throw null;
    }

    public static String jsonTokenName(int code) {
        switch (code) {
            case 1: return "BEGIN_ARRAY";
            case 2: return "END_ARRAY";
            case 3: return "BEGIN_OBJECT";
            case 4: return "END_OBJECT";
            case 5: return "NAME";
            case 6: return "STRING";
            case 7: return "NUMBER";
            case 8: return "BOOLEAN";
            case 9: return "NULL";
            case 10: return "END_DOCUMENT";
            // Unlike the other lookups this never throws; an unknown code such as 0 yields the
            // four-letter string null, not a null reference.
            default: return "null";
        }
    }

    public static int rewardOrdinal(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("APPDRIVER_SUPER_SWITCH_Z")) return 1;
        if (name.equals("APPDRIVER_ACHIEVE_A")) return 2;
        if (name.equals("APPDRIVER_PAY_T")) return 3;
        if (name.equals("GYRO_ACHIEVE_T")) return 4;
        if (name.equals("GYRO_MONTHLY_IN_T")) return 5;
        if (name.equals("GYRO_MONTHLY_OUT_Z")) return 6;
        if (name.equals("GYRO_PAY_T")) return 7;
        if (name.equals("APPDRIVER_MULTIACHIEVE_A")) return 8;
        if (name.equals("REWARD_CLICK_C")) return 9;
        if (name.equals("REWARD_INDEX_I")) return 10;
        if (name.equals("REWARD_RETRIEVE_R")) return 11;
        if (name.equals("REWARD_ACHIEVE_STATUS_LA")) return 12;
        if (name.equals("REWARD_CROSSWALL_XI")) return 13;
        if (name.equals("REWARD_INTERSTATIAL_SI")) return 14;
        if (name.equals("REWARD_CROSSPROMOLIST_LI")) return 15;
        if (name.equals("REWARD_SCHEME_TRACKING_N")) return 16;
        // A name matching none of the sixteen constants, compared case-sensitively, fails with its
        // text appended to the message.
        throw new IllegalArgumentException("No enum constant net.adways.appdriver.sdk.compress.n.".concat(name));
    }
}
