package com.welvozo.fdg.activity.user;

import android.widget.TextView;

import com.telnevan.frame.comn.model.User;
import com.welvozo.fdg.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;

/** Test help for the user screens: a logged-in user as the app stores one, the latest toast's text. */
public final class Accounts {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Accounts() {
    }

    /**
     * Saves the server's user row locally as WelcomeUI's re-login (3028) does, with the balance as the Mine tab
     * (MineIndexUI, 3063) stores it.
     */
    public static User logIn(Server server, String id) {
        // Reads the stub server's row directly. org.json's optString gives "" and optBoolean gives
        // false for a missing key, so a renamed column shows up as an empty or false field, not as
        // an error.
        JSONObject call = server.store().find("users", "id", id);
        User user = new User();
        user.setPhone(call.optString("PHONE"));
        user.setPassword(call.optString("password"));
        user.setHead(call.optString("photoUrl"));
        user.setUsername(call.optString("userName"));
        user.setUserid(call.optString("id"));
        user.setAlipayAcount(call.optString("alipay"));
        user.setAlipayName(call.optString("alipayName"));
        user.setVip(call.optBoolean("VIP"));
        user.setAder(call.optBoolean("ADER"));
        user.setRealname(call.optBoolean("trueName"));
        user.setNewtask(call.optBoolean("NEWTASK"));
        user.setInviter(call.optString("INVITER"));
        user.setService(call.optString("service_user"));
        user.setSvip(call.optInt("SVIP"));
        // The server keeps svipShow as a boolean and User keeps it as an int: true becomes 1,
        // false or missing becomes 0.
        user.setSvipShow(call.optBoolean("svipShow") ? 1 : 0);
        user.setSvipMoney(call.optString("svipMoney"));
        user.setBankAccount(call.optString("back_card"));
        user.setBankAddress(call.optString("opening_bank_address"));
        user.setBankMasterName(call.optString("back_card_name"));
        user.setBankName(call.optString("opening_bank"));
        user.setBalnace(call.optString("BALANCE"));
        // Adds the user to the local store. UserMainTest clears the store first, so this user is
        // the only one stored.
        user.save();
        return user;
    }

    /** The text of the latest BaseToast (the screens' alert). */
    public static String toast() {
        // Reads R.id.content of the toast's own layout. With no toast shown yet, getLatestToast()
        // is null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
    }
}
