package com.lanreza.vidmate.model;

import java.util.List;

/**
 * All the shortcuts there are, on the home or not.
 */
public class NavEx {
    private List<Nav> listNav;

    public List<Nav> getListNav() {
        return listNav;
    }
}
