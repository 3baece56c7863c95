package com.fenterix.mondayb2b.ui;

/**
 * Only the type of DetailOrder's unused adapter field; nothing creates or uses one.
 */
public class DetailAdapter {
}
