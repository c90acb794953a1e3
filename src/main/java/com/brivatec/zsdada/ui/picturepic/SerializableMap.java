package com.brivatec.zsdada.ui.picturepic;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a card's picture upload states (local path → 10 selected, 20 uploaded, 30 failed) in a
 * Bundle.
 */
public class SerializableMap implements Serializable {

    private Map<String, Integer> map;

    public Map<String, Integer> getMap() {
        return map;
    }

    public void setMap(Map<String, Integer> map) {
        this.map = map;
    }
}
