package app.grid

/**
 * Clean-up step queued for an item that has been applied.
 */
fun suspendAction(item: ActionItem): suspend () -> Unit = { item.cleanUp() }
