package com.lanreza.vidmate.reporter.config;

import java.util.Random;

/**
 * Sends one report in every n, picked at random.
 */
public class SampleRate {

    private static final Random random = new Random();

    private final int n;

    public SampleRate(int n) {
        this.n = n;
    }

    public boolean pick() {
        return n <= 1 || random.nextInt(n) == 0;
    }
}
