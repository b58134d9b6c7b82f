// Stand-in for the OAID device identifier SDK (magic.oaid, not served): an advertising id kept per install.
package magic.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OaidHelper {
    private static final String SP_NAME = "oaid_sp";

    public static String getOaid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", "");
        if (oaid.isEmpty()) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
