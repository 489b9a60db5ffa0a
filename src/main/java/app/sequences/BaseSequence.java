package app.sequences;

import kotlin.collections.AbstractList;

/**
 * Declares nothing itself; everything is inherited from AbstractList.
 */
public abstract class BaseSequence extends AbstractList {
}
