/*
 * Holds the state of a suspended call to the owner's resolve method: a label, a result, and fields
 * that keep maps, a node, an iterator and a mutex state across a suspension. Calling resume stores
 * the incoming result and calls resolve again with this same object.
 */
package app.dependency;

import coroutines.ContinuationBase;

import sync.MutexState;

import java.util.Iterator;
import java.util.Map;

public final class DependencyContinuation extends ContinuationBase {

    public final DependencyOwner owner;

    public Object value;
    public Object result;

    public int label;

    public Map sourceMap;

    public Map targetMap;

    public DependencyNode node;

    public Iterator iterator;

    public MutexState mutexState;

    public DependencyContinuation(DependencyOwner owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override // coroutines.ContinuationBase
    public final Object resume(Object obj) {
        this.result = obj;
        // Sets the sign bit and keeps the lower bits, so label is negative when resolve is entered
        // again from here.
        this.label |= Integer.MIN_VALUE;
        return this.owner.resolve(this);
    }
}
