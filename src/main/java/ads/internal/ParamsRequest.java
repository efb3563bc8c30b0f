package ads.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import lombok.SneakyThrows;

/**
 * A reward request rebuilt from its stored form; type picks the domain and the version key. Its
 * params are the request's entries, so preset params are sent unchanged.
 */
public final class ParamsRequest extends ApiRequest {
    // Version keys by type: achieve, gyro achieve, gyro monthly in, gyro monthly out, gyro pay, pay.
    private static final String[] VERSION_KEYS = {"APPDRIVER_ACHIEVE_VER", "GYRO_ACHIEVE_VER", "GYRO_MONTHLY_VER",
            "GYRO_MONTHLY_VER", "GYRO_PAY_VER", "APPDRIVER_PAY_VER"};

    public final int type;
    public final TreeMap params;

    /**
     * Type 0 is APPDRIVER_ACHIEVE_A ("a"), any other type GYRO_ACHIEVE_T ("t").
     */
    public ParamsRequest(int type) {
        this((type == 0) ? 2 : 4, (type == 0) ? "a" : "t", type);
    }

    public ParamsRequest(int requestType, String name, int type) {
        super(requestType, name);
        this.type = type;
        this.params = entries;
    }

    @Override
    public final String getDomain(Context context) {
        // The APPDRIVER types (0 and 5) go to the API domain, the GYRO types to the gyro domain.
        if (type == 0 || type == 5) {
            return getApiDomain(context);
        }
        return getGyroDomain();
    }

    @Override
    public final Map getBaseParams(Context context) {
        return new HashMap();
    }

    @Override
    @SneakyThrows
    public final String getApiVersion() {
        ResourceBundle resourcebundle = ResourceBundle.getBundle("net.adways.appdriver.sdk.appdriver");
        String version = resourcebundle.getString(VERSION_KEYS[type]);
        if (version == null) {
            throw new SettingsException("not find api version:".concat(VERSION_KEYS[type]));
        }
        return version;
    }
}
