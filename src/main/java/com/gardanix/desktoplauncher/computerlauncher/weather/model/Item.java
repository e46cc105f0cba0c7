/*
 * Gson model for a weather item, holding the object read from its "condition" key.
 */
package com.gardanix.desktoplauncher.computerlauncher.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("condition")
    @Expose
    private Condition condition;

    public Condition getCondition() {
        return condition;
    }

}
