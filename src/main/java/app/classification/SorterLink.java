/*
 * Holds one of two forms: the input form keeps only the entry list, and the link form keeps only
 * an owner and a target. Each constructor sets the other fields to null, so a reader tells the
 * forms apart by which fields are null.
 */
package app.classification;

import app.sorter.ProcessCompleteListener;

import com.torletec.holding.wgskit.HHGridEntry;

import java.util.List;

/**
 * The creator's sorting input and its completion link. As input it holds the entries to group
 * (entries). As GroupSorterView's completion listener it links the sorter (owner) to a second
 * SorterLink (target) whose owner holds the creator fragment (ProxyHolder.target) and whose
 * target is the input.
 */
public final class SorterLink implements ProcessCompleteListener {
    public final List<HHGridEntry> entries;
    public final Object owner;
    public final Object target;

    public SorterLink(List<HHGridEntry> entries) {
        this.entries = entries;
        this.owner = null;
        this.target = null;
    }

    public SorterLink(Object owner, Object target) {
        this.entries = null;
        this.owner = owner;
        this.target = target;
    }
}
