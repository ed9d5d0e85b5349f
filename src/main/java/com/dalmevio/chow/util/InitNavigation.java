package com.dalmevio.chow.util;

import java.util.Map;

public class InitNavigation {
    public void updateMap(Map map) {
    }

    public String getValues() {
        return "";
    }
}
