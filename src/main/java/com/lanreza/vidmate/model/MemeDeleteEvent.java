package com.lanreza.vidmate.model;

/**
 * Posted on the event bus when a meme has been deleted, so that lists drop it.
 */
public class MemeDeleteEvent {
}
