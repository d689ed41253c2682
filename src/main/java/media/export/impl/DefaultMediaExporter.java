/*
 * Uses MediaExporter unchanged, adding no behaviour.
 */
package media.export.impl;

import media.export.MediaExporter;

public class DefaultMediaExporter extends MediaExporter {
}
