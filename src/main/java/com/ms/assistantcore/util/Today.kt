package com.ms.assistantcore.util

/**
 * The marker ContextAction names before it builds an image cache (its cache variants start with
 * it); naming it does nothing.
 */
object TODAY
