package app.base;

import components.ComponentBase;

/**
 * Adds nothing to ComponentBase; it only gives tasks a common supertype.
 */
public abstract class BaseTask extends ComponentBase {
}
