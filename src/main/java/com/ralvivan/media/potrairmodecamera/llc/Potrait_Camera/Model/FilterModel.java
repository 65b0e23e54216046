/*
 * Holds one filter id, set in the constructor and read through FilterId.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Model;

public class FilterModel {

    private int id, filterFlag = 0;

    public FilterModel(int id) {
        this.id = id;
    }

    public int FilterId() {
        return id;
    }
}
