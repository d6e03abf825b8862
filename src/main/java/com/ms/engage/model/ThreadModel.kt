package com.ms.engage.model

import ms.imfusion.comm.MTransaction

/**
 * One queued download: the transaction that fetches it.
 */
class ThreadModel(var transaction: MTransaction? = null)
