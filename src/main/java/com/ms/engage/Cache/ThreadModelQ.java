package com.ms.engage.Cache;

import com.ms.engage.model.ThreadModel;

import java.util.Vector;

/**
 * The attachment downloads waiting or running, in the order they were queued.
 */
public class ThreadModelQ extends Vector<ThreadModel> {
}
