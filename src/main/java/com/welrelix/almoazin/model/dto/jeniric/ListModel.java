/*
 * Generic wrapper over a reply's model array, where T is the element type chosen by the caller.
 * model stays null when the key is missing.
 */
package com.welrelix.almoazin.model.dto.jeniric;

import java.util.List;

/**
 * A server answer that wraps one list under the key "model".
 */
public class ListModel<T> {

    private List<T> model;

    public List<T> getModel() {
        return model;
    }

    public void setModel(List<T> model) {
        this.model = model;
    }
}
