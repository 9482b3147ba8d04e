package app.sorter;

/**
 * GroupSorterView's completion listener. It has no method: finishClassification reads the
 * listener's links (it is an app.classification.SorterLink) and hands the groups on itself.
 */
public interface ProcessCompleteListener {
}
