package com.lanreza.vidmate.model;

/**
 * The home's colour egg: a banner that floats at a corner of the home.
 */
public class HomeColorEggBean extends Banner {
}
