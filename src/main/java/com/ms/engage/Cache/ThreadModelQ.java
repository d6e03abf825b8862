package com.ms.engage.Cache;

import com.ms.engage.model.ThreadModel;

import java.util.Vector;

/**
 * The transfers of one TransactionQManager queue that have not finished yet, oldest first.
 */
public class ThreadModelQ extends Vector<ThreadModel> {
}
