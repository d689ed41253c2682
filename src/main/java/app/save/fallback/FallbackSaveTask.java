/*
 * Uses the inherited BookManagerModule behavior unchanged, adding no members.
 */
package app.save.fallback;

import app.book.BookManagerModule;

public class FallbackSaveTask extends BookManagerModule {
}
