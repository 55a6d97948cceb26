package app.core;

/**
 * The helper that carries out an animated fragment's support work.
 */
public class FragmentDelegate {
}
