package com.quavaren.wallaby.feature;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quavaren.wallaby.FormToEmailFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A form whose answers are sent as an email ("form_to_email" in the config). */
public class FormToEmail extends Feature {
    public final List<FormItem> items = new ArrayList<>();
    public final boolean modernStyle;
    /** Comma-separated recipients. */
    public final String emailAddresses;
    public final String emailSubject;
    public final String submitTitle;

    public FormToEmail(JSONObject json) {
        super(json);
        modernStyle = json.optBoolean("modernStyle");
        emailAddresses = json.optString("emailAddresses");
        emailSubject = json.optString("emailSubject", null);
        submitTitle = json.optString("submitTitle", null);
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new FormItem(array.optJSONObject(i)));
        }
    }

    @NonNull
    @Override
    public Fragment fragmentForContainer(FeatureSupportInterface support, boolean inContainer) {
        return FormToEmailFragment.newInstance(this);
    }

    /** One row of the form: "spacer", "heading", "text" or "input" (inputType "short", "long" or yes/no). */
    public static class FormItem {
        public final String type;
        public final String inputType;
        public final int minLength;
        /** The saved value's preference key and the input's name in the message. */
        public final String key;
        public final boolean includedInMessage;
        public final String displayText;
        /** "center", "right", or start otherwise. */
        public final String alignment;

        public FormItem(JSONObject json) {
            type = json.optString("type", null);
            inputType = json.optString("inputType", null);
            minLength = json.optInt("minLength");
            key = json.optString("key");
            includedInMessage = json.optBoolean("includedInMessage");
            displayText = json.optString("displayText", null);
            alignment = json.optString("alignment", null);
        }
    }
}
