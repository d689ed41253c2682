/*
 * Adds nothing to MediaDeleter and uses its deletion behaviour unchanged.
 */
package media.delete;

public class DefaultMediaDeleter extends MediaDeleter {

}
