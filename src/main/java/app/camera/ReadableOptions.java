/*
 * Marker interface that adds nothing to Config; MutableOptionsBundle implements it.
 */
package app.camera;

public interface ReadableOptions extends Config {
}
