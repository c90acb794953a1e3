package com.brivatec.zsdada.ui.picturepic;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a card's picture storage keys (local path → Qiniu key) in a Bundle.
 */
public class SerializableQiniuMap implements Serializable {

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
