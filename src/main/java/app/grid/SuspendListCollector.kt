package app.grid

/**
 * Passes the data through every item that accepts it and queues the clean-up of each applied item.
 */
fun List<ActionItem>.applyItems(cleanUps: ArrayList<suspend () -> Unit>): suspend (Any?) -> Any? = { data ->
    var current = data
    for (item in this) {
        if (item.isEnabled(current)) {
            // Queued before transform runs, so a throwing transform still leaves this clean-up
            // queued.
            cleanUps.add(suspendAction(item))
            current = item.transform(current)
        }
    }
    current
}
